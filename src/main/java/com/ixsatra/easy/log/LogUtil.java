/*
 * Thin wrappers over android.util.Log that print nothing unless the static LOG flag is true.
 * Messages without a tag go out under TAG. Every printing path ends in log, which maps the level
 * to Log.d or Log.i.
 */
package com.ixsatra.easy.log;

import android.util.Log;

public class LogUtil {
    /**
     * Defaults to false, so logging stays off until a caller sets it. NetInit reads it once for
     * the HTTP debug setting.
     */
    public static boolean LOG;
    /**
     * 打印log 的标签
     */
    private static final String TAG = "InnovateEasy";

    public static void ds(String... msgs) {
        if (!LOG) {
            return;
        }
        // Each message becomes its own log line under the default tag.
        for (String msg : msgs) {
            d(msg);
        }
    }

    public static void dst(String tag,String... msgs) {
        if (!LOG) {
            return;
        }
        for (String msg : msgs) {
            d(tag,msg);
        }
    }

    public static void d(String msg) {
        if (!LOG) {
            return;
        }
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!LOG) {
            return;
        }
        log(tag,msg,Log.DEBUG);
    }

    public static void i(String msg) {
        if (!LOG) {
            return;
        }
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!LOG) {
            return;
        }
        log(tag,msg,Log.INFO);
    }

    private static void log(String tag,String msg,int type) {
        // Only DEBUG and INFO are handled; any other level prints nothing.
        switch (type) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
        }
    }

}
