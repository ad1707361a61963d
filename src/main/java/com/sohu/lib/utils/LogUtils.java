/*
 * Thin wrapper over Android's Log; errors use one fixed tag, and a null message is logged as the
 * text null.
 */
package com.sohu.lib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "SohuLib";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
