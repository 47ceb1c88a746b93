package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Callback of a failed or canceled init. Null values are left out of the JSON.
 */
public class DmmGamesStoreSdkBridgeSdkInitErrorResult {

    private final int errorCode;
    private final Integer httpStatus;
    private final Integer apiErrorCode;
    /**
     * The throwable's class simple name and message, when there is one.
     */
    private final String error;
    private final String message;

    public DmmGamesStoreSdkBridgeSdkInitErrorResult(final int errorCode, final Integer httpStatus,
                                                    final Integer apiErrorCode) {
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.apiErrorCode = apiErrorCode;
        this.error = null;
        this.message = null;
    }

    public DmmGamesStoreSdkBridgeSdkInitErrorResult(final Throwable throwable, final int errorCode,
                                                    final Integer httpStatus, final Integer apiErrorCode) {
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.apiErrorCode = apiErrorCode;
        this.error = throwable.getClass().getSimpleName();
        this.message = throwable.getMessage();
    }
}
