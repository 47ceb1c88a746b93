/*
 * Turns a store login's activity result into DmmGamesAndroidAuthData. A non-OK result code, a null
 * intent or any empty one of four extras throws DmmGamesAndroidAuthFailedException. Otherwise the
 * subclass picks the auth type from the unique ID. init keeps no state here.
 */
package com.galratix.games.android.auth.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.util.StringUtil;

/**
 * Reads the result of a store login: the four ID and token extras that the auth activity puts on
 * RESULT_OK. Starting the login, reading its errors and logging out are left to subclasses.
 */
public abstract class DmmGamesStoreAuthIntentHelper implements DmmGamesAndroidAuthIntentHelper {

    /**
     * Keys under which the auth activity writes its result. They must match the writer exactly, or
     * the lookups return null and the login fails.
     */
    private static final String EXTRA_UNIQUE_ID = "exploitIdFromPortalApp";
    private static final String EXTRA_SECURE_ID = "secureIdFromPortalApp";
    private static final String EXTRA_OPEN_ID = "com.galratix.app.store.dmmOpenId";
    private static final String EXTRA_ACCESS_TOKEN = "com.galratix.app.store.dmmAccessToken";

    @Override
    public void init(final Context ctx, final DmmGamesSdkSetting setting) {
        // Nothing to keep.
    }

    @Override
    public DmmGamesAndroidAuthData handleActivityResult(final Context ctx, final int resultCode, final Intent data)
            throws DmmGamesAndroidAuthFailedException {
        // Checked first, so a cancelled login (RESULT_CANCELED, 0) throws even if it carries
        // extras.
        if (resultCode != Activity.RESULT_OK) {
            throw new DmmGamesAndroidAuthFailedException("Login did not complete: resultCode " + resultCode);
        }
        if (data == null) {
            throw new DmmGamesAndroidAuthFailedException("Login result has no data.");
        }

        final String uniqueId = data.getStringExtra(EXTRA_UNIQUE_ID);
        final String secureId = data.getStringExtra(EXTRA_SECURE_ID);
        final String openId = data.getStringExtra(EXTRA_OPEN_ID);
        final String accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        // If any one of the four is empty as StringUtil.isEmpty judges it, the whole login fails
        // rather than returning partial data.
        if (StringUtil.isEmpty(uniqueId) || StringUtil.isEmpty(secureId)
                || StringUtil.isEmpty(openId) || StringUtil.isEmpty(accessToken)) {
            throw new DmmGamesAndroidAuthFailedException("Login result misses an ID or the access token.");
        }

        // No sandbox token outside the sandbox.
        return new DmmGamesAndroidAuthData(uniqueId, secureId, openId, accessToken, getAuthType(uniqueId), null);
    }

    /**
     * Receives the unique ID read from the result, and its return value is stored as the auth
     * type.
     */
    protected abstract String getAuthType(String opensocialId);

}
