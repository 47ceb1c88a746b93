package com.galratix.games.android.bridge.helper.unity;

import android.app.Activity;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.unity3d.player.UnityPlayer;

/**
 * Unity host: results go to the callback target's game object through UnitySendMessage.
 */
public class DmmGamesAndroidBridgeUnityHelper implements DmmGamesAndroidBridgeHelper {

    /**
     * The method the callback target's script must define to receive results.
     */
    private static final String CALLBACK_METHOD_NAME = "OnStoreSdkCallback";

    private final String callbackTarget;

    public DmmGamesAndroidBridgeUnityHelper(final String callbackTarget) {
        this.callbackTarget = callbackTarget;
    }

    @Override
    public Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public String getCallbackTarget() {
        return callbackTarget;
    }

    @Override
    public void sendCallback(final String target, final String message) {
        UnityPlayer.UnitySendMessage(target, CALLBACK_METHOD_NAME, message);
    }
}
