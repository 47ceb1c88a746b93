package com.galratix.games.sdk.setting;

/**
 * SANDBOX signs in through the sandbox login and skips maintenance, terms and ad reporting.
 */
public enum DevelopmentMode {
    SANDBOX,
    RELEASE
}
