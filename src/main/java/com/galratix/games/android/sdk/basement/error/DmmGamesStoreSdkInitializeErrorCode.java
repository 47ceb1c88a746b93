/*
 * Maps each way the SDK start can fail to a fixed numeric code and a string resource id. The code
 * is read through getErrorCode, while the message is only looked up when getErrorString gets a
 * Context. Several constants share one message, so only the code tells them apart. For example,
 * USER_CHECK_HTTP_STATUS gives 204 with the user-info message.
 */
package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

import com.galratix.games.android.sdk.basement.R;

/**
 * Codes ending the start chain: 1-9 for login, profile registration, maintenance and fatal
 * errors, 101-106 for the config request and 201-206 for the user check request.
 */
public enum DmmGamesStoreSdkInitializeErrorCode implements DmmGamesSdkErrorCodeInterface {
    /**
     * Codes 5 to 8 are not used by any constant, so a new start failure can take one without
     * clashing.
     */
    LOGIN_CANCEL(1, R.string.error_login_cancel),
    LOGIN_FAILED(2, R.string.error_login_failed),
    PROFILE_REGISTER_CANCEL(3, R.string.error_profile_register_cancel),
    MAINTENANCE(4, R.string.error_application_info),
    FATAL(9, R.string.error_application_info),

    /**
     * The last digit means the same in the config block and the user-check block: 1 execution, 2
     * interrupted, 3 fatal, 4 HTTP status, 5 no result, 6 API failed.
     */
    CONFIG_GET_EXECUTION(101, R.string.error_application_info),
    CONFIG_GET_INTERRUPTED(102, R.string.error_application_info),
    CONFIG_GET_FATAL(103, R.string.error_application_info),
    CONFIG_GET_HTTP_STATUS(104, R.string.error_application_info),
    CONFIG_GET_API_RESULT_NONE(105, R.string.error_application_info),
    CONFIG_GET_API_FAILED(106, R.string.error_application_info),

    USER_CHECK_EXECUTION(201, R.string.error_user_info),
    USER_CHECK_INTERRUPTED(202, R.string.error_user_info),
    USER_CHECK_FATAL(203, R.string.error_user_info),
    USER_CHECK_HTTP_STATUS(204, R.string.error_user_info),
    USER_CHECK_API_RESULT_NONE(205, R.string.error_user_info),
    USER_CHECK_API_FAILED(206, R.string.error_user_info);

    /**
     * Public as well as returned by getErrorCode, so callers may read either.
     */
    public final int errorCode;

    private final int messageResId;

    DmmGamesStoreSdkInitializeErrorCode(final int errorCode, final int messageResId) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorString(final Context context) {
        return context.getString(messageResId);
    }
}
