package com.galratix.games.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
