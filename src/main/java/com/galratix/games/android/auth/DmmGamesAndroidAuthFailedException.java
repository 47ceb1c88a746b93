package com.galratix.games.android.auth;

/**
 * Thrown when a login result holds no usable login.
 */
public class DmmGamesAndroidAuthFailedException extends Exception {

    public DmmGamesAndroidAuthFailedException(final String message) {
        super(message);
    }

}
