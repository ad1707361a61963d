/*
 * isEmpty is true for null or "", and isBlank is also true for whitespace only, such as "  ".
 */
package com.valsaro.player.tools;

public class PathUtils {
    public static boolean isEmpty(String path) {
        return path == null || path.length() == 0;
    }

    public static boolean isBlank(String path) {
        return path == null || path.trim().length() == 0;
    }
}
