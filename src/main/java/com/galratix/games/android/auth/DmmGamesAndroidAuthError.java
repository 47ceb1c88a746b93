package com.galratix.games.android.auth;

/**
 * A failed login as the main activity shows it: the message, its code and whether a retry is
 * offered.
 */
public class DmmGamesAndroidAuthError {

    private final String errorMessage;
    private final String errorCode;
    private final boolean isRetry;

    public DmmGamesAndroidAuthError(final String errorMessage, final String errorCode, final boolean isRetry) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.isRetry = isRetry;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isRetry() {
        return isRetry;
    }

}
