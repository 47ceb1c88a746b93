package com.galratix.games.android.bridge.helper.factory;

/**
 * Game engines the bridge can call back.
 */
public enum DmmGamesAndroidBridgeGameEngineKind {
    UNITY
}
