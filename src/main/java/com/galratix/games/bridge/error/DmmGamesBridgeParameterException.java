package com.galratix.games.bridge.error;

/**
 * A bridge parameter is missing or has an unsupported value.
 */
public class DmmGamesBridgeParameterException extends DmmGamesBridgeException {

    public DmmGamesBridgeParameterException(final String message) {
        super(message);
    }
}
