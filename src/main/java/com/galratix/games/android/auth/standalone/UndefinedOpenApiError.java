package com.galratix.games.android.auth.standalone;

/**
 * An OpenAPI error that SpecifiedOpenApiError does not know: reported under its own name as a
 * failed login.
 */
public class UndefinedOpenApiError extends HttpErrorWrapper {

    public UndefinedOpenApiError(final String name) {
        super(name, R.string.error_login_failed, true, true);
    }

}
