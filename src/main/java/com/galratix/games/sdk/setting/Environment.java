package com.galratix.games.sdk.setting;

/**
 * Selects the production or staging hosts of the APIs and pages.
 */
public enum Environment {
    PRODUCTION,
    STAGING
}
