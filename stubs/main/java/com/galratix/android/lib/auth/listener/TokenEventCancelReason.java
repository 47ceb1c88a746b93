// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.listener;

public enum TokenEventCancelReason {
    /** The access token is still valid, so none was issued. */
    TOKEN_IS_IN_PERIOD,
    /** The user closed the login screen. */
    USER_CANCELED
}
