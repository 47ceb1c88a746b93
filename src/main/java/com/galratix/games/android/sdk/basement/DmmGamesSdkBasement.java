package com.galratix.games.android.sdk.basement;

import android.content.Context;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthIntentHelper;
import com.galratix.games.android.auth.standalone.DmmGamesStoreOptionalAuthIntentHelper;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.http.DmmGamesEndpoint;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the SDK singletons. Holds the settings, the API plumbing (executor, OAuth consumers,
 * endpoint) and the state the start chain fills in: config, auth data, user id and the
 * initialized flag.
 */
public abstract class DmmGamesSdkBasement {

    protected final DmmGamesSdkSetting settings;
    protected final String sdkType;
    protected final String playDevice;

    /**
     * One thread, so API requests and the procedures waiting on them run in submission order.
     */
    private final ExecutorService executor;

    /**
     * Receives the user's OAuth token after the user check; the other one never does.
     */
    private final DmmGamesOAuthConsumer consumer;
    private final DmmGamesOAuthConsumer consumerWithoutOAuthToken;

    private final DmmGamesEndpoint endpoint;
    private final DmmGamesAndroidAuthIntentHelper intentHelper;

    // Written by the start chain on UI and executor threads, read from the game's thread.
    private volatile ConfigGet.Entry config;
    private volatile boolean initialized;

    protected volatile String uniqueId;
    protected volatile String secureId;
    private volatile String openId;
    private volatile String accessToken;
    protected volatile String sandboxToken;
    protected volatile String userId;

    protected DmmGamesSdkBasement(final Context context, final DmmGamesSdkSetting settings, final String sdkType) {
        this.settings = settings;
        this.sdkType = sdkType;
        this.playDevice = DmmGamesAndroidStoreUtil.getPlayDevice(context);
        this.executor = Executors.newSingleThreadExecutor();

        this.consumer = new DmmGamesOAuthConsumer(settings.getConsumerKey(), settings.getConsumerSecret());
        this.consumerWithoutOAuthToken = new DmmGamesOAuthConsumer(settings.getConsumerKey(), settings.getConsumerSecret());

        // apiBaseUrl, when set, replaces every base URL of the environment.
        this.endpoint = new DmmGamesEndpoint(settings.getEnvironment(), settings.getApiBaseUrl());
        DmmGamesEndpoint.setCurrent(endpoint);

        UsageLogSender.init(settings, sdkType, endpoint.getUsageLogEndpoint());

        this.intentHelper = (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX)
                ? new DmmGamesSandboxAuthIntentHelper()
                : new DmmGamesStoreOptionalAuthIntentHelper();
        intentHelper.init(context, settings);

        printDebugSettings(settings);
    }

    protected abstract String getModuleVersion();

    protected abstract String getUserAgentProductName();

    protected abstract void printDebugSettings(DmmGamesSdkSetting settings);

    public DmmGamesSdkSetting getSettings() {
        return settings;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public DmmGamesOAuthConsumer getConsumer() {
        return consumer;
    }

    public DmmGamesOAuthConsumer getConsumerWithoutOAuthToken() {
        return consumerWithoutOAuthToken;
    }

    /**
     * "apk_cloud" when the app was installed by the cloud-play service, else "android".
     */
    public String getPlayDevice() {
        return playDevice;
    }

    public DmmGamesEndpoint getEndpoint() {
        return endpoint;
    }

    public DmmGamesAndroidAuthIntentHelper getIntentHelper() {
        return intentHelper;
    }

    public void setConfigEntry(final ConfigGet.Entry config) {
        this.config = config;
    }

    /**
     * Null until the config request has succeeded.
     */
    public ConfigGet.Entry getConfig() {
        return config;
    }

    /**
     * False while no config is known.
     */
    public boolean isAdult() {
        final ConfigGet.Entry config = this.config;
        return config != null && config.getSite() == ConfigGet.Site.ADULT;
    }

    public boolean isSandbox() {
        return settings.getDevelopmentMode() == DevelopmentMode.SANDBOX;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public void setAuthData(final DmmGamesAndroidAuthData authData) {
        this.uniqueId = authData.getUniqueId();
        this.secureId = authData.getSecureId();
        this.openId = authData.getOpenId();
        this.accessToken = authData.getAccessToken();
        this.sandboxToken = authData.getSandboxToken();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getSandboxToken() {
        return sandboxToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * The user id the user check answered; null before it.
     */
    public String getGamesId() {
        return userId;
    }

    public String getUserAgentProductNameForClient() {
        return getUserAgentProductName();
    }
}
