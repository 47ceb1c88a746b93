/*
 * Keeps a fixed code, a string resource and both flags exactly as passed in, and turns the
 * resource into text only when getErrorString gets a Context.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

/**
 * An error the auth activity names itself, with a fixed code and message.
 */
public class HttpErrorWrapper implements ErrorWrapper {

    private final String code;
    /**
     * String resource ID, looked up through the Context on every getErrorString call.
     */
    private final int messageRes;
    private final boolean isRetry;
    private final boolean isReLogin;

    public HttpErrorWrapper(final String code, final int messageRes, final boolean isRetry, final boolean isReLogin) {
        this.code = code;
        this.messageRes = messageRes;
        this.isRetry = isRetry;
        this.isReLogin = isReLogin;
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
        return code;
    }

    @Override
    public String getErrorString(final Context ctx) {
        return ctx.getString(messageRes);
    }

}
