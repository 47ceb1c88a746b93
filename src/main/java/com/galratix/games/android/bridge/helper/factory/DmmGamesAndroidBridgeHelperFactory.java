package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.unity.DmmGamesAndroidBridgeUnityHelper;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;

/**
 * Picks the helper for the game engine named in the parameter.
 */
public class DmmGamesAndroidBridgeHelperFactory {

    /**
     * An unknown or missing engine name throws DmmGamesBridgeParameterException.
     */
    public static DmmGamesAndroidBridgeHelper getHelper(final DmmGamesAndroidBridgeGameEngineParameter param) {
        final DmmGamesAndroidBridgeGameEngineKind kind = param.getGameEngineKind();
        switch (kind) {
            case UNITY:
                return new DmmGamesAndroidBridgeUnityHelper(param.getCallbackTarget());
            default:
                throw new DmmGamesBridgeParameterException("gameEngine: \"" + kind + "\" has no helper.");
        }
    }
}
