package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer of a command that only reports success.
 */
public class DmmGamesStoreSdkBridgeSimpleResult {

    private final boolean result;

    public DmmGamesStoreSdkBridgeSimpleResult(final boolean result) {
        this.result = result;
    }
}
