/*
 * Static holder for the engine library's directory and its file-name prefix and suffix, written by
 * the setters and read by the getters, plus a check for an x86 device.
 */
package com.sohu.player;

import android.os.Build;

/**
 * 引擎库的位置和命名（下载更新后的库目录、前缀、后缀）
 */
public class SDKUpdateLib {

    /**
     * All three stay empty strings until their setters are called.
     */
    private static String libPath = "";
    private static String libPrefix = "";
    private static String libSuffix = "";

    public static String getLibPath() {
        return libPath;
    }

    public static String getLibPrefix() {
        return libPrefix;
    }

    public static String getLibSuffix() {
        return libSuffix;
    }

    public static void setDecSOPath(String path) {
        libPath = path;
    }

    public static void setDecPrefix(String prefix) {
        libPrefix = prefix;
    }

    public static void setDecSuffix(String suffix) {
        libSuffix = suffix;
    }

    public static boolean isX86() {
        // Only the first, preferred ABI is checked; an empty ABI list counts as not x86.
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}
