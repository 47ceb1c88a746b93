package com.galratix.games.android.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * Starts a login and reads its result. The SDK creates one per development mode and calls init
 * once before anything else.
 */
public interface DmmGamesAndroidAuthIntentHelper {

    void init(Context context, DmmGamesSdkSetting setting);

    /**
     * Returns the intent the main activity starts for a result.
     */
    Intent getAuthStartIntent(Context context, Bundle authLaunchOption, boolean isGeneral);

    /**
     * Reads the IDs and tokens out of a successful login result.
     *
     * @throws DmmGamesAndroidAuthFailedException when the result holds no usable login
     */
    DmmGamesAndroidAuthData handleActivityResult(Context context, int resultCode, Intent data)
            throws DmmGamesAndroidAuthFailedException;

    /**
     * Returns the error a failed login result carries, or null when there is none (a plain cancel).
     */
    DmmGamesAndroidAuthError checkError(Context context, int resultCode, Intent data);

    void logout();

}
