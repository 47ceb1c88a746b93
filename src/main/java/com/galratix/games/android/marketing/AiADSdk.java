package com.galratix.games.android.marketing;

import android.content.Context;

import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * Reports the SDK's events to the ad-measurement service. Each event uses the matching event id
 * list of the settings.
 */
public interface AiADSdk {

    /**
     * Reports the boot events. Called once, from the store SDK's constructor.
     */
    void init(Context context, DmmGamesSdkSetting settings);

    void signup(String userId);

    void spend(String userId, double amount);

    void login(String userId);

    void comeback(String userId);
}
