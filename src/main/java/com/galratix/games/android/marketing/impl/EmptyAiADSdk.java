package com.galratix.games.android.marketing.impl;

import android.content.Context;

import com.galratix.games.android.marketing.AiADSdk;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * Reports nothing. Used in sandbox, in cloud play, and when the settings lack the event ids.
 */
public class EmptyAiADSdk implements AiADSdk {

    @Override
    public void init(Context context, DmmGamesSdkSetting settings) {
    }

    @Override
    public void signup(String userId) {
    }

    @Override
    public void spend(String userId, double amount) {
    }

    @Override
    public void login(String userId) {
    }

    @Override
    public void comeback(String userId) {
    }
}
