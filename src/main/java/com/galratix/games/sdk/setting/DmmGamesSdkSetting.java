/*
 * Holds the SDK settings as plain fields with a getter each, and does no checks or conversion of
 * its own. Values come either from Gson reading the INIT settings JSON or from the legacy
 * subclass's constructor, which assigns these protected fields directly. After that the object is
 * only read.
 */
package com.galratix.games.sdk.setting;

import java.util.List;

/**
 * SDK settings. Read by Gson from the INIT command's "settings" object, so the JSON keys are the
 * field names below. The legacy settings subclass fills the same fields from the manifest.
 */
public class DmmGamesSdkSetting {

    /**
     * A primitive, so it stays 0 when the JSON has no appId, and UsageLogSender.init copies it as
     * it is.
     */
    protected int appId;
    protected String consumerKey;
    protected String consumerSecret;
    protected DevelopmentMode developmentMode;
    protected Environment environment;
    protected String mainActivityName;
    protected String oauthSignaturePublicKey;
    /**
     * Stays 0 when the key is absent. The legacy subclass sets it only when its meta-data value
     * exists.
     */
    protected long webViewTimeoutMillis;

    /**
     * Each event-id list is null, not empty, when its key is absent, so readers must check for
     * null.
     */
    protected List<Long> firstBootEventIds;
    protected List<Long> bootEventIds;
    protected List<Long> signupEventIds;
    protected List<Long> spendEventIds;
    protected List<Long> loginEventIds;
    protected List<Long> comebackEventIds;

    protected String clientId;
    protected String clientSecret;
    protected String redirectUri;
    protected String secretKey;
    /**
     * The two timeouts and the two flags below are boxed, so a value that was never set stays null
     * instead of turning into 0 or false.
     */
    protected Integer authenticationConnectionTimeoutMillis;
    protected Integer authenticationReadTimeoutMillis;
    protected Boolean ignoreSSL;
    protected Boolean extendTokenAutomatically;

    /**
     * A primitive, so an absent key reads as false.
     */
    protected boolean skipMaintenanceApi;
    protected String sdkVersion;

    /**
     * Optional. When set, every API base URL is this one instead of the environment's hosts.
     */
    protected String apiBaseUrl;

    public int getAppId() {
        return appId;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public DevelopmentMode getDevelopmentMode() {
        return developmentMode;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    public long getWebViewTimeoutMillis() {
        return webViewTimeoutMillis;
    }

    /**
     * The list getters return the stored list itself, so a change made through one is seen by
     * every later reader.
     */
    public List<Long> getFirstBootEventIds() {
        return firstBootEventIds;
    }

    public List<Long> getBootEventIds() {
        return bootEventIds;
    }

    public List<Long> getSignupEventIds() {
        return signupEventIds;
    }

    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }

    public List<Long> getLoginEventIds() {
        return loginEventIds;
    }

    public List<Long> getComebackEventIds() {
        return comebackEventIds;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Null when not set; the auth helper then uses its own default.
     */
    public Integer getAuthenticationConnectionTimeoutMillis() {
        return authenticationConnectionTimeoutMillis;
    }

    public Integer getAuthenticationReadTimeoutMillis() {
        return authenticationReadTimeoutMillis;
    }

    /**
     * Returns the boxed value, which may be null. Unboxing it straight into a boolean would throw
     * NullPointerException.
     */
    public Boolean isIgnoreSSL() {
        return ignoreSSL;
    }

    public Boolean enableExtendTokenAutomatically() {
        return extendTokenAutomatically;
    }

    public boolean isSkipMaintenanceApi() {
        return skipMaintenanceApi;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }
}
