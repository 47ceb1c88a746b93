package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer to IS_INITIALIZED, and the callback of a finished init.
 */
public class DmmGamesStoreSdkBridgeSdkIsInitResult {

    private final boolean isInitialized;

    public DmmGamesStoreSdkBridgeSdkIsInitResult(final boolean isInitialized) {
        this.isInitialized = isInitialized;
    }
}
