/*
 * Null-safe emptiness check: null and zero-length strings both count as empty.
 */
package com.ss.union.game.sdk.common.util;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
