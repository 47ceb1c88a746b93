// A plain stand-in for the Unity host's UnityPlayer, not the engine: it holds the current
// activity and records the messages sent to it.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Every UnitySendMessage call as {target, method, message}, in call order.
     */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(final String target, final String method, final String message) {
        sentMessages.add(new String[]{target, method, message});
    }
}
