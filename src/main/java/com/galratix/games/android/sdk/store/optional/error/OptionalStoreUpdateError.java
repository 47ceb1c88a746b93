package com.galratix.games.android.sdk.store.optional.error;

import android.content.Context;

import com.galratix.games.android.sdk.store.optional.internal.R;

/**
 * Errors of the update screen, each with the code sent to the usage log and the message shown to
 * the user.
 */
public enum OptionalStoreUpdateError {

    /** The update screen was opened before the SDK was initialised. */
    SDK_NOT_INITIALIZED_AT_ACTIVITY(1, R.string.error_optional_sdk_not_initialized);

    private final int errorCode;
    private final int messageResId;

    OptionalStoreUpdateError(int errorCode, int messageResId) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage(Context context) {
        return context.getString(messageResId);
    }
}
