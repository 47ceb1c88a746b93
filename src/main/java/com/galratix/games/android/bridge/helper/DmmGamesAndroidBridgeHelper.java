package com.galratix.games.android.bridge.helper;

import android.app.Activity;

/**
 * What the bridge needs from the game engine host: its activity and a way to send results back.
 */
public interface DmmGamesAndroidBridgeHelper {

    Activity getCurrentActivity();

    /**
     * Null when the engine gave no callback target.
     */
    String getCallbackTarget();

    void sendCallback(String target, String message);
}
