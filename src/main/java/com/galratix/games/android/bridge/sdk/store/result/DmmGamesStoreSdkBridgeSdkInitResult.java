package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer to INIT: whether the SDK was already initialized, and whether init was started now.
 */
public class DmmGamesStoreSdkBridgeSdkInitResult {

    private final boolean isInitialized;
    private final boolean isStarted;

    public DmmGamesStoreSdkBridgeSdkInitResult(final boolean isInitialized, final boolean isStarted) {
        this.isInitialized = isInitialized;
        this.isStarted = isStarted;
    }
}
