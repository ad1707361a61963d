/*
 * Engine log gate: verbose, info and warning lines print only after setSHOW_LOG(true), while
 * errors print regardless.
 */
package com.sohu.player;

import android.util.Log;

/**
 * 引擎日志，setSHOW_LOG打开后才输出
 */
public class DLog {

    /**
     * Off by default; static, so the setting applies process-wide.
     */
    private static boolean showLog = false;

    public static void setSHOW_LOG(boolean show) {
        showLog = show;
    }

    public static void v(String tag, String msg) {
        if (showLog) Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (showLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (showLog) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        // Not gated by showLog, so errors appear even when logging is off.
        Log.e(tag, msg);
    }
}
