/*
 * Sets up the auth SDK once per process and connects the store auth flow to
 * DmmGamesStoreOptionalAuthActivity. init builds a Config from the SDK settings, filling absent
 * timeouts and flags with defaults, and hands it to DMMAuthSDK.init under a class lock before
 * calling the parent. getAuthStartIntent creates the intent that launches the activity, and
 * checkError later reads the extras the activity writes into its canceled result. The static
 * dmmAuthSDK field is assigned by the activity in onCreate, so logout does nothing until that
 * activity has been created.
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.WebPageOption;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.ArrayList;
import java.util.List;

public class DmmGamesStoreOptionalAuthIntentHelper extends DmmGamesStoreAuthIntentHelper {

    /**
     * Set by DmmGamesStoreOptionalAuthActivity.onCreate through package access; null until then,
     * which logout checks.
     */
    protected static DMMAuthSDK dmmAuthSDK;

    /**
     * Filled once in the static block and passed to every Config built.
     */
    private static final List<WebPageOption> WEB_PAGE_OPTIONS = new ArrayList<>();
    /**
     * Guarded by the class lock in init; only the first init reaches DMMAuthSDK.init, so a later
     * call with other settings leaves the first config in place.
     */
    private static boolean isAuthSDKInitialized = false;

    private static String AUTH_TYPE_STANDALONE = "standalone";

    /**
     * Default for both connect and read timeouts, 10 seconds.
     */
    private static final int CONNECTION_TIMEOUT_MS = 10000;

    static {
        WEB_PAGE_OPTIONS.add(WebPageOption.SNS_AUTH_LINK);
        WEB_PAGE_OPTIONS.add(WebPageOption.MEMBER_REGISTRATION_LINK);
    }

    @Override
    public void init(final Context ctx, final DmmGamesSdkSetting setting) {
        // The lock makes the check and the flag update atomic so concurrent init calls cannot both
        // initialize the SDK; super.init still runs on every call, outside the lock.
        synchronized (DmmGamesStoreOptionalAuthIntentHelper.class) {
            if (!isAuthSDKInitialized) {
                DMMAuthSDK.init(buildConfig(ctx, setting));
                isAuthSDKInitialized = true;
            }
        }
        super.init(ctx, setting);
    }

    @Override
    public void logout() {
        final DMMAuthSDK dmmAuthSDK = DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK;
        if (dmmAuthSDK == null) {
            return;
        }
        dmmAuthSDK.logout();
    }

    /**
     * A null setting or null value falls back to 10000; a configured 5000 is returned unchanged.
     */
    private static int getAuthenticationConnectionTimeoutMillis(final DmmGamesSdkSetting setting) {
        if (setting == null || setting.getAuthenticationConnectionTimeoutMillis() == null) {
            return CONNECTION_TIMEOUT_MS;
        }
        return setting.getAuthenticationConnectionTimeoutMillis();
    }

    private static int getAuthenticationReadTimeoutMillis(final DmmGamesSdkSetting setting) {
        if (setting == null || setting.getAuthenticationReadTimeoutMillis() == null) {
            return CONNECTION_TIMEOUT_MS;
        }
        return setting.getAuthenticationReadTimeoutMillis();
    }

    /**
     * SSL ignoring defaults to false, while automatic token extension below defaults to true.
     */
    private static boolean getIgnoreSSLSetting(final DmmGamesSdkSetting setting) {
        if (setting == null || setting.isIgnoreSSL() == null) {
            return false;
        }
        return setting.isIgnoreSSL();
    }

    private static boolean getExtendTokenAutomaticallySetting(final DmmGamesSdkSetting setting) {
        if (setting == null || setting.enableExtendTokenAutomatically() == null) {
            return true;
        }
        return setting.enableExtendTokenAutomatically();
    }

    /**
     * A null setting yields a null Config, which init still passes to DMMAuthSDK.init before
     * setting the flag.
     */
    private static Config buildConfig(final Context ctx, final DmmGamesSdkSetting setting) {
        if (setting == null) {
            return null;
        }

        return new Config(setting.getClientId(),
                setting.getClientSecret(),
                setting.getRedirectUri(),
                setting.getSecretKey(),
                "games",
                ctx.getPackageName(),
                DmmGamesStoreOptionalAuthActivity.class.getName(),
                getAuthenticationConnectionTimeoutMillis(setting),
                getAuthenticationReadTimeoutMillis(setting),
                getIgnoreSSLSetting(setting),
                getExtendTokenAutomaticallySetting(setting),
                WEB_PAGE_OPTIONS,
                true);
    }

    @Override
    public Intent getAuthStartIntent(final Context ctx, final Bundle extras, final boolean isGeneral) {
        // The flag is read back by the activity's isGeneral, defaulting to true there.
        final Intent intent = new Intent(ctx, DmmGamesStoreOptionalAuthActivity.class);
        intent.putExtra(DmmGamesStoreOptionalAuthActivity.BUNDLE_KEY_IS_GENERAL, isGeneral);
        return DmmGamesSystemUiHelper.prepareActivityIntent(ctx, intent);
    }

    @Override
    public DmmGamesAndroidAuthError checkError(final Context ctx, final int resultCode, final Intent data) {
        // RESULT_OK, or a cancel without data, means no error; for error results a missing retry
        // extra defaults to false.
        if (resultCode == Activity.RESULT_OK || data == null) {
            return null;
        }

        final boolean isRetry = data.getBooleanExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_IS_RETRY, false);
        final String errorMessage = data.getStringExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_ERROR_MESSAGE);
        final String errorCode = data.getStringExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_ERROR_CODE);

        return new DmmGamesAndroidAuthError(errorMessage, errorCode, isRetry);
    }

    @Override
    protected String getAuthType(final String opensocialId) {
        return AUTH_TYPE_STANDALONE;
    }

}
