package com.galratix.games.bridge.error;

/**
 * Wraps an unexpected failure that is not a bridge error.
 */
public class DmmGamesBridgeFatalException extends DmmGamesBridgeException {

    public DmmGamesBridgeFatalException(final Throwable cause) {
        super(cause);
    }
}
