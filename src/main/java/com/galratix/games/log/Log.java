package com.galratix.games.log;

import java.io.PrintStream;

/**
 * The SDK's log output. Errors go to standard error, debug lines to standard output.
 */
public final class Log {

    private Log() {
    }

    public static PrintStream err() {
        return System.err;
    }

    public static PrintStream debug() {
        return System.out;
    }
}
