package com.galratix.games.android.util.concurrent;

import android.os.Looper;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * True when called on the main (UI) thread.
     */
    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
