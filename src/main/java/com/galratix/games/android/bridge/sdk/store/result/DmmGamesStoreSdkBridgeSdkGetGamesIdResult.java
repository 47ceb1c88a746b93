/*
 * Carries a single value. Its field name, gamesId, is the key when the object is written as JSON.
 */
package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer to GET_DMM_GAMES_ID.
 */
public class DmmGamesStoreSdkBridgeSdkGetGamesIdResult {

    private final String gamesId;

    public DmmGamesStoreSdkBridgeSdkGetGamesIdResult(final String gamesId) {
        this.gamesId = gamesId;
    }
}
