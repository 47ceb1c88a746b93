package com.galratix.games.android.bridge.menu.store;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * Result of a bridge call. On failure it also holds the exception's class simple name and message;
 * null values are left out of the JSON.
 */
public class DmmGamesAndroidMenuBridgeResultJson {

    private final boolean result;
    private final String sdkVersion;
    private final String error;
    private final String message;

    public DmmGamesAndroidMenuBridgeResultJson(final boolean result, final String sdkVersion) {
        this.result = result;
        this.sdkVersion = sdkVersion;
        this.error = null;
        this.message = null;
    }

    public DmmGamesAndroidMenuBridgeResultJson(final DmmGamesBridgeException cause, final String sdkVersion) {
        this.result = false;
        this.sdkVersion = sdkVersion;
        this.error = cause.getClass().getSimpleName();
        this.message = cause.getMessage();
    }
}
