/*
 * Holds the base URLs of the five platform APIs for one environment and a shared current instance.
 * The constructor picks the URLs once. A non-empty override URL is used for all five, staging gets
 * its own set, and any other environment gets production. Request classes read getCurrent at send
 * time, so setCurrent redirects later requests but not those already sent.
 */
package com.galratix.games.http;

import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.util.StringUtil;

/**
 * Base URLs of the platform APIs for one environment. A non-empty apiBaseUrl replaces every one
 * of them.
 */
public class DmmGamesEndpoint {

    /**
     * Each production URL has a staging twin that differs only by its host prefix.
     */
    private static final String MOBILE_API_URL = "https://mobile-api.games.portal.example";
    private static final String MOBILE_API_STG_URL = "https://stg-mobile-api.games.portal.example";
    private static final String SDK_WEB_API_URL = "https://sdk-api.games.portal.example";
    private static final String SDK_WEB_API_STG_URL = "https://stg-sdk-api.games.portal.example";
    private static final String SOCIAL_API_URL = "https://social-api.games.portal.example";
    private static final String SOCIAL_API_STG_URL = "https://stg-social-api.games.portal.example";
    private static final String MAKE_REQUEST_API_URL = "https://make-request.games.portal.example";
    private static final String MAKE_REQUEST_API_STG_URL = "https://stg-make-request.games.portal.example";
    private static final String USAGE_LOG_URL = "https://usage-log.games.portal.example";
    private static final String USAGE_LOG_STG_URL = "https://stg-usage-log.games.portal.example";

    /**
     * The production endpoint until the SDK sets its own.
     */
    private static volatile DmmGamesEndpoint current = new DmmGamesEndpoint(Environment.PRODUCTION, null);

    /**
     * The fields are final and set once, so an instance never changes after construction;
     * switching environments means building a new one.
     */
    private final String mobileApiEndpoint;
    private final String sdkWebApiEndpoint;
    private final String socialApiEndpoint;
    private final String makeRequestApiEndpoint;
    private final String usageLogEndpoint;

    public DmmGamesEndpoint(Environment environment, String apiBaseUrl) {
        // An override wins over the environment, even over staging.
        if (!StringUtil.isEmpty(apiBaseUrl)) {
            String baseUrl = apiBaseUrl;
            while (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            mobileApiEndpoint = baseUrl;
            sdkWebApiEndpoint = baseUrl;
            socialApiEndpoint = baseUrl;
            makeRequestApiEndpoint = baseUrl;
            usageLogEndpoint = baseUrl;
        } else if (environment == Environment.STAGING) {
            mobileApiEndpoint = MOBILE_API_STG_URL;
            sdkWebApiEndpoint = SDK_WEB_API_STG_URL;
            socialApiEndpoint = SOCIAL_API_STG_URL;
            makeRequestApiEndpoint = MAKE_REQUEST_API_STG_URL;
            usageLogEndpoint = USAGE_LOG_STG_URL;
        } else {
            mobileApiEndpoint = MOBILE_API_URL;
            sdkWebApiEndpoint = SDK_WEB_API_URL;
            socialApiEndpoint = SOCIAL_API_URL;
            makeRequestApiEndpoint = MAKE_REQUEST_API_URL;
            usageLogEndpoint = USAGE_LOG_URL;
        }
    }

    public static DmmGamesEndpoint getCurrent() {
        // This returns whatever setCurrent last stored, or the production instance if setCurrent
        // was never called.
        return current;
    }

    public static void setCurrent(DmmGamesEndpoint endpoint) {
        // The field is volatile, so threads that send requests see the new instance at once.
        current = endpoint;
    }

    public String getMobileApiEndpoint() {
        return mobileApiEndpoint;
    }

    public String getSdkWebApiEndpoint() {
        return sdkWebApiEndpoint;
    }

    public String getSocialApiEndpoint() {
        return socialApiEndpoint;
    }

    public String getMakeRequestApiEndpoint() {
        return makeRequestApiEndpoint;
    }

    public String getUsageLogEndpoint() {
        return usageLogEndpoint;
    }
}
