package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

/**
 * An error that ends the SDK start: a numeric code for the result extras and a localized message
 * for the error dialog.
 */
public interface DmmGamesSdkErrorCodeInterface {

    int getErrorCode();

    String getErrorString(Context context);
}
