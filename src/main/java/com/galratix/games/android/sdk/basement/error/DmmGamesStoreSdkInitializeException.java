package com.galratix.games.android.sdk.basement.error;

/**
 * Thrown when the store SDK cannot be created or is used before it was created.
 */
public class DmmGamesStoreSdkInitializeException extends RuntimeException {

    public DmmGamesStoreSdkInitializeException(final String message) {
        super(message);
    }

    public DmmGamesStoreSdkInitializeException(final Throwable cause) {
        super(cause);
    }
}
