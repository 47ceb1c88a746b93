// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.listener;

public enum SessionEventCancelReason {
    /** There is no sign-in to issue session IDs for. */
    NOT_AUTHORIZED
}
