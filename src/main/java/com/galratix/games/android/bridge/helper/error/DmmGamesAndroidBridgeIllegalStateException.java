package com.galratix.games.android.bridge.helper.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * The bridge is called before the object it needs has been set.
 */
public class DmmGamesAndroidBridgeIllegalStateException extends DmmGamesBridgeException {

    public DmmGamesAndroidBridgeIllegalStateException(final String message) {
        super(message);
    }
}
