package com.galratix.games.bridge.error;

/**
 * Base of the errors a bridge call reports to the game engine as a JSON result.
 */
public class DmmGamesBridgeException extends RuntimeException {

    public DmmGamesBridgeException(final String message) {
        super(message);
    }

    public DmmGamesBridgeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DmmGamesBridgeException(final Throwable cause) {
        super(cause);
    }
}
