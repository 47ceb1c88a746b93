// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth;

/**
 * Links the login screen shows.
 */
public enum WebPageOption {
    SNS_AUTH_LINK,
    MEMBER_REGISTRATION_LINK
}
