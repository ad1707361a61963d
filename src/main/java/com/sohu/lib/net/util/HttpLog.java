/*
 * Routes library log lines through LogUtils under one tag; request messages are prefixed with the
 * request's url in brackets.
 */
package com.sohu.lib.net.util;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.utils.LogUtils;

/**
 * 网络请求日志
 */
public class HttpLog {

    private static final String TAG = "HttpLog";

    public static void debug(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void debug(DataRequest request, String msg) {
        // The prefix uses the base url only, so query parameters do not appear in it.
        LogUtils.d(TAG, "[" + request.getUrl() + "] " + msg);
    }

    public static void error(Throwable e) {
        LogUtils.e(e);
    }
}
