package com.galratix.games.sdk.setting.legacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the native start, which has no JSON: appId and sdkVersion come from the caller and
 * the rest from the application's {@code <meta-data>} in the manifest. The consumer key and secret,
 * development mode and environment are required; a missing one throws IllegalStateException.
 */
public class DmmGamesGamesSdkLegacySettings extends DmmGamesSdkSetting {

    private static final String KEY_PREFIX = "store.sdk.";

    public DmmGamesGamesSdkLegacySettings(final Context context, final int appId, final String sdkVersion) {
        final Bundle metaData = getMetaData(context);

        this.appId = appId;
        this.sdkVersion = sdkVersion;

        consumerKey = getRequired(metaData, "consumerKey");
        consumerSecret = getRequired(metaData, "consumerSecret");
        developmentMode = DevelopmentMode.valueOf(getRequired(metaData, "developmentMode"));
        environment = Environment.valueOf(getRequired(metaData, "environment"));

        clientId = getOptional(metaData, "clientId");
        clientSecret = getOptional(metaData, "clientSecret");
        redirectUri = getOptional(metaData, "redirectUri");
        secretKey = getOptional(metaData, "secretKey");
        apiBaseUrl = getOptional(metaData, "apiBaseUrl");

        final String timeout = getOptional(metaData, "webViewTimeoutMillis");
        if (timeout != null) {
            webViewTimeoutMillis = Long.parseLong(timeout.trim());
        }
        skipMaintenanceApi = Boolean.parseBoolean(getOptional(metaData, "skipMaintenanceApi"));

        firstBootEventIds = getEventIds(metaData, "firstBootEventIds");
        bootEventIds = getEventIds(metaData, "bootEventIds");
        signupEventIds = getEventIds(metaData, "signupEventIds");
        spendEventIds = getEventIds(metaData, "spendEventIds");
        loginEventIds = getEventIds(metaData, "loginEventIds");
        comebackEventIds = getEventIds(metaData, "comebackEventIds");
    }

    private static Bundle getMetaData(final Context context) {
        try {
            final Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application without any <meta-data> has a null bundle.
            return (metaData != null) ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application info not found: " + context.getPackageName(), e);
        }
    }

    private static String getRequired(final Bundle metaData, final String name) {
        final String value = getOptional(metaData, name);
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException("meta-data \"" + KEY_PREFIX + name + "\" is required.");
        }
        return value;
    }

    /**
     * The manifest parser stores numeric and boolean looking values as Integer, Float or Boolean,
     * so every value is read back as its string form.
     */
    private static String getOptional(final Bundle metaData, final String name) {
        final Object value = metaData.get(KEY_PREFIX + name);
        return (value != null) ? value.toString() : null;
    }

    /**
     * A comma-separated list, e.g. "1001,1002". Empty entries are skipped; a missing value gives
     * null.
     */
    private static List<Long> getEventIds(final Bundle metaData, final String name) {
        final String value = getOptional(metaData, name);
        if (value == null) {
            return null;
        }
        final List<Long> eventIds = new ArrayList<>();
        for (final String id : value.split(",")) {
            if (!id.trim().isEmpty()) {
                eventIds.add(Long.parseLong(id.trim()));
            }
        }
        return eventIds;
    }
}
