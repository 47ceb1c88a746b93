package com.galratix.games.android.auth.standalone;

import android.content.Context;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;

/**
 * One constant per TokenEventCancelReason of the sign-in library. The code is the reason's name.
 */
public enum TokenEventCancelReasonWrapper implements ErrorWrapper {

    /** The token is still valid; the auth activity goes on instead of returning this. */
    TOKEN_IS_IN_PERIOD(R.string.error_login_failed, true, false),
    /** The user closed the login screen. */
    USER_CANCELED(R.string.error_login_canceled, true, false);

    private final int messageRes;
    private final boolean isRetry;
    private final boolean isReLogin;

    TokenEventCancelReasonWrapper(final int messageRes, final boolean isRetry, final boolean isReLogin) {
        this.messageRes = messageRes;
        this.isRetry = isRetry;
        this.isReLogin = isReLogin;
    }

    /**
     * Returns the constant of the reason's name, or null for a null reason.
     */
    public static TokenEventCancelReasonWrapper valueFrom(final TokenEventCancelReason reason) {
        if (reason == null) {
            return null;
        }
        return valueOf(reason.name());
    }

    @Override
    public boolean isRetry() {
        return isRetry;
    }

    @Override
    public boolean isReLogin() {
        return isReLogin;
    }

    @Override
    public String getErrorCode() {
        return name();
    }

    @Override
    public String getErrorString(final Context ctx) {
        return ctx.getString(messageRes);
    }

}
