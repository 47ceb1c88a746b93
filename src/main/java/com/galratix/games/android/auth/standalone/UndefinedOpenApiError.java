package com.galratix.games.android.auth.standalone;

import android.content.Context;

/**
 * An OpenAPI error that SpecifiedOpenApiError does not know: reported under its own name as a
 * failed login.
 */
public class UndefinedOpenApiError implements ErrorWrapper {

    private final String name;

    public UndefinedOpenApiError(final String name) {
        this.name = name;
    }

    @Override
    public boolean isRetry() {
        return true;
    }

    @Override
    public boolean isReLogin() {
        return true;
    }

    @Override
    public String getErrorCode() {
        return name;
    }

    @Override
    public String getErrorString(final Context ctx) {
        return ctx.getString(R.string.error_login_failed);
    }

}
