// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.model;

import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;

/**
 * A failed call. Error code 10000 means no answer came (network failure).
 */
public class HttpError {

    private final int errorCode;

    public HttpError(final int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The server answered with an OpenAPI error.
     */
    public static class ServerError extends HttpError {

        private final DMMOpenAPIErrorMessage apiError;

        public ServerError(final int errorCode, final DMMOpenAPIErrorMessage apiError) {
            super(errorCode);
            this.apiError = apiError;
        }

        public DMMOpenAPIErrorMessage getApiError() {
            return apiError;
        }

    }

}
