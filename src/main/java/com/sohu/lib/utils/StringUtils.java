/*
 * Null-tolerant string checks.
 */
package com.sohu.lib.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, e.g. three spaces are blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }
}
