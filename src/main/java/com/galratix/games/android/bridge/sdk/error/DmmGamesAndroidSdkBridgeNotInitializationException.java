package com.galratix.games.android.bridge.sdk.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * A command that needs an initialized SDK is called before init has finished.
 */
public class DmmGamesAndroidSdkBridgeNotInitializationException extends DmmGamesBridgeException {

    public DmmGamesAndroidSdkBridgeNotInitializationException(final String message) {
        super(message);
    }
}
