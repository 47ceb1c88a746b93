/*
 * Immutable holder for one completed login: the constructor fills it once, and the getters only
 * read it.
 */
package com.galratix.games.android.auth;

/**
 * The IDs and tokens of a finished login.
 */
public class DmmGamesAndroidAuthData {

    private final String uniqueId;
    private final String secureId;
    private final String openId;
    private final String accessToken;
    private final String authType;
    private final String sandboxToken;

    /**
     * Values are stored as given, with no checks. The store helper validates the first four before
     * calling and passes null as sandboxToken.
     */
    public DmmGamesAndroidAuthData(final String uniqueId, final String secureId, final String openId,
                                   final String accessToken, final String authType, final String sandboxToken) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.authType = authType;
        this.sandboxToken = sandboxToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * Null outside the sandbox.
     */
    public String getSandboxToken() {
        return sandboxToken;
    }

}
