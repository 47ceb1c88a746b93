/*
 * Connects the auth framework to DmmGamesSandboxAuthActivity by building the Intent that opens the
 * login screen and turning that screen's result into DmmGamesAndroidAuthData. init, checkError and
 * logout do no work, so no setup or teardown order is needed.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * サンドボックス用 ActivityIntentHelper
 */
public class DmmGamesSandboxAuthIntentHelper implements DmmGamesAndroidAuthIntentHelper {

    private static String AUTH_TYPE_SANDBOX = "sandbox";

    @Override
    public void init(Context context, DmmGamesSdkSetting setting) {
    }

    @Override
    public Intent getAuthStartIntent(
            Context context,
            Bundle authLaunchOption,
            boolean enableAutoLogin) {
        // A null context yields a null Intent rather than an exception.
        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(context, DmmGamesSandboxAuthActivity.class);
        // When the caller passed the application context itself, there is no Activity task to
        // join, and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a
        // context.
        if (appContext == context) {
            // contextがActivityでない場合だけFLAG_ACTIVITY_NEW_TASKする
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return DmmGamesSystemUiHelper.prepareActivityIntent(
                context,
                intent);
    }

    @Override
    public DmmGamesAndroidAuthData handleActivityResult(
            Context context,
            int resultCode,
            Intent data)
            throws DmmGamesAndroidAuthFailedException {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // A cancel from the close button or back press and a missing result Intent both end as
        // DmmGamesAndroidAuthFailedException with an empty message.
        if (resultCode == Activity.RESULT_CANCELED) {
            throw new DmmGamesAndroidAuthFailedException("");
        }

        if (data == null) {
           throw new DmmGamesAndroidAuthFailedException("");
        }

        String uniqueId = data.getStringExtra(DmmGamesSandboxAuthActivity.BUNDLE_KEY_UNIQUE_ID);
        String secureId = data.getStringExtra(DmmGamesSandboxAuthActivity.BUNDLE_KEY_SECURE_ID);
        String authToken = data.getStringExtra(DmmGamesSandboxAuthActivity.BUNDLE_KEY_TOKEN);

        // The member ID and the secure ID each fill two argument positions; a missing extra
        // reaches the constructor as null, since getStringExtra returns null for an absent key.
        return new DmmGamesAndroidAuthData(
                uniqueId,
                secureId,
                uniqueId,
                secureId,
                AUTH_TYPE_SANDBOX,
                authToken);
    }

    @Override
    public DmmGamesAndroidAuthError checkError(
            Context context,
            int resultCode,
            Intent data) {
        // 常に null を返す
        return null;
    }

    @Override
    public void logout() {

    }
}
