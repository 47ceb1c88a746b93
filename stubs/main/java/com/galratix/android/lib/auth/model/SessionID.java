// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.model;

public class SessionID {

    private final String uniqueId;
    private final String secureId;

    public SessionID(final String uniqueId, final String secureId) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

}
