/*
 * Static logging front end over android.util.Log that drops messages below a threshold read from
 * the dev_config ConfigStore on each call. The exception overloads render the stack trace to text
 * and log it at the same level, so they follow the same threshold.
 */
package com.ixvirex.sdk.internal;

import android.util.Log;

import com.ixvirex.sdk.core.priv.ConfigStore;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DroiLog {
    public static void v(String tag, String msg) {
        if (isLevelPrint(Log.VERBOSE)) {
            android.util.Log.v(tag,msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLevelPrint(Log.DEBUG)) {
            android.util.Log.d(tag,msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLevelPrint(Log.ERROR)) {
            android.util.Log.e(tag,msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLevelPrint(Log.INFO)) {
        	android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLevelPrint(Log.WARN)) {
            android.util.Log.w(tag, msg);
        }
    }
    
    public static void d(String tag, Exception e) {
    	// printStackTrace writes into the StringWriter, so the full trace, causes included,
    	// becomes one message.
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	e.printStackTrace(pw);
    	d(tag, sw.toString());
    }
    
    public static void e(String tag, Exception e) {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	e.printStackTrace(pw);
    	e(tag, sw.toString());
    }
    
    public static void w(String tag, Exception e) {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	e.printStackTrace(pw);
    	w(tag, sw.toString());
    }

    // Debug mode prints from VERBOSE upwards, otherwise only from WARN upwards
    private static boolean isLevelPrint(int level) {
        ConfigStore config;
        try {
            config = ConfigStore.getInstance("dev_config");
            // A missing store prints nothing, while a lookup that throws prints every level.
            if (config == null) {
            	return false;
            }
        } catch (Exception ex) {
            return true;
        }
        // Log levels rise from VERBOSE 2 to ERROR 6. With debug_mode off the threshold is WARN 5,
        // so d at 3 is dropped and e at 6 is printed.
        int logLevel = config.getBoolean("debug_mode", false) ? Log.VERBOSE : Log.WARN;
        return logLevel <= level;
    }
}
