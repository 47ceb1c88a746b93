package com.galratix.games.bridge.error;

/**
 * The JSON passed to the bridge is empty or cannot be parsed.
 */
public class DmmGamesBridgeJsonFormatException extends DmmGamesBridgeException {

    public DmmGamesBridgeJsonFormatException(final String message) {
        super(message);
    }

    public DmmGamesBridgeJsonFormatException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
