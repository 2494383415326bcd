/*
 * Null-tolerant emptiness test; a string of spaces counts as non-empty.
 */
package com.ralvavan.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String aString) {
        return aString == null || aString.isEmpty();
    }
}
