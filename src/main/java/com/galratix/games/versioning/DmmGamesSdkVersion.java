package com.galratix.games.versioning;

/**
 * Anything that reports the SDK version string.
 */
public interface DmmGamesSdkVersion {

    String getSdkVersion();
}
