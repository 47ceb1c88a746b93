package com.galratix.games.android.auth.standalone;

import android.content.Context;

/**
 * The OpenAPI errors of the sign-in library that get their own handling. The code is the error's
 * name.
 */
public enum SpecifiedOpenApiError implements ErrorWrapper {

    /** Access token expired. The auth activity refreshes the token instead of returning this. */
    E210013(R.string.error_login_failed, true, true),
    /** The app's client is not accepted; retrying does not help. */
    E100001(R.string.error_auth_client, false, false);

    private final int messageRes;
    private final boolean isRetry;
    private final boolean isReLogin;

    SpecifiedOpenApiError(final int messageRes, final boolean isRetry, final boolean isReLogin) {
        this.messageRes = messageRes;
        this.isRetry = isRetry;
        this.isReLogin = isReLogin;
    }

    /**
     * Returns the constant of that name, or null when there is none.
     */
    public static SpecifiedOpenApiError valueFrom(final String name) {
        for (final SpecifiedOpenApiError error : values()) {
            if (error.name().equals(name)) {
                return error;
            }
        }
        return null;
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
