/*
 * Static wrappers over android.util.Log: debug and trace print only when Constants.DEBUG is set,
 * while info, warn and error always print. The short names d, w, e and log forward to these, and
 * the one-argument forms use tag ValsaRo.
 */
package com.valsaro.player.tools;

import android.util.Log;

import com.valsaro.player.config.Constants;

/**
 * SDK日志，debug级别只在Constants.DEBUG打开时输出
 */
public class Logger {

	private static final String TAG = "ValsaRo";

	public static void debug(String tag, String msg) {
		if (Constants.DEBUG) {
			// String.valueOf turns a null message into the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void d(String msg) {
		debug(TAG, msg);
	}

	public static void log(String msg) {
		debug(TAG, msg);
	}

	public static void trace(String tag, String msg, Exception e) {
		if (Constants.DEBUG) {
			Log.d(tag, String.valueOf(msg), e);
		}
	}

	public static void exception(String tag, String msg, Exception e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
