package com.galratix.games.android.auth.standalone;

import android.content.Context;

/**
 * One failed or cancelled auth step as the auth activity returns it.
 */
public interface ErrorWrapper {

    /**
     * Whether the error dialog offers a retry.
     */
    boolean isRetry();

    /**
     * Whether the sign-in is dropped (logout) before the error is returned.
     */
    boolean isReLogin();

    String getErrorCode();

    String getErrorString(Context ctx);

}
