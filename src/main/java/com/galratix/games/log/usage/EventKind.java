package com.galratix.games.log.usage;

/**
 * Kinds of the usage events sent by UsageLogSender.sendEvent.
 */
public enum EventKind {
    LOGIN_START,
    REGISTER_PROFILE,
    MENU
}
