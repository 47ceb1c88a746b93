package com.galratix.games.android.marketing.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.games.android.marketing.AiADSdk;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.List;

import standin.admeasurement.AdMeasurementSdk;

/**
 * Reports each event to the ad-measurement SDK once per id of the matching settings list. Null ids
 * are skipped, and a null list reports nothing.
 */
public class AiADSdkForProductionRelease implements AiADSdk {

    private static final String PREFERENCES_NAME = "com.galratix.games.android.marketing";
    private static final String KEY_FIRST_BOOT_REPORTED = "firstBootReported";

    private DmmGamesSdkSetting settings;

    /**
     * The first-boot ids are reported only on the first init ever on this install (a flag in
     * SharedPreferences); the boot ids on every init.
     */
    @Override
    public void init(Context context, DmmGamesSdkSetting settings) {
        this.settings = settings;
        AdMeasurementSdk.init(context);

        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(KEY_FIRST_BOOT_REPORTED, false)) {
            track(settings.getFirstBootEventIds(), null, null);
            preferences.edit().putBoolean(KEY_FIRST_BOOT_REPORTED, true).apply();
        }
        track(settings.getBootEventIds(), null, null);
    }

    @Override
    public void signup(String userId) {
        track(settings.getSignupEventIds(), userId, null);
    }

    @Override
    public void spend(String userId, double amount) {
        track(settings.getSpendEventIds(), userId, amount);
    }

    @Override
    public void login(String userId) {
        track(settings.getLoginEventIds(), userId, null);
    }

    @Override
    public void comeback(String userId) {
        track(settings.getComebackEventIds(), userId, null);
    }

    private static void track(List<Long> eventIds, String userId, Double amount) {
        if (eventIds == null) {
            return;
        }
        for (Long eventId : eventIds) {
            if (eventId == null) {
                continue;
            }
            AdMeasurementSdk.trackEvent(eventId, userId, amount);
        }
    }
}
