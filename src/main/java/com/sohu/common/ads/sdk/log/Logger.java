/*
 * Sends SDK log output to android.util.Log under the tag AdSdk. It offers info, debug and verbose
 * levels, a verbose overload that takes its own tag, and errors logged with their stack trace.
 */
package com.sohu.common.ads.sdk.log;

import android.util.Log;

/**
 * 广告SDK日志
 */
public class Logger {
    private static final String TAG = "AdSdk";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
