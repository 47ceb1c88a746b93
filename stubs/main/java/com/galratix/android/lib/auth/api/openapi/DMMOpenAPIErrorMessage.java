// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.api.openapi;

/**
 * OpenAPI errors the server can answer with.
 */
public enum DMMOpenAPIErrorMessage {
    /** Client not accepted. */
    E100001,
    /** Access token expired. */
    E210013,
    /** Server error. */
    E500000
}
