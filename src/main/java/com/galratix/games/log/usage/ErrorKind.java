package com.galratix.games.log.usage;

/**
 * Kinds of the usage errors sent by UsageLogSender.sendError.
 */
public enum ErrorKind {
    INITIALIZE,
    OPTIONAL_UPDATE
}
