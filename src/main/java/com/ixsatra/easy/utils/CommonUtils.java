package com.ixsatra.easy.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixsatra.easy.net.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    private static Application application;
    private static long lastClickTime;

    public static void init(Application app) {
        application = app;
        // the first tap after start is never a double click
        lastClickTime = SystemClock.elapsedRealtime() - 500;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * A link with or without scheme, e.g. "example.com/a"; any text without spaces after http(s)://.
     */
    public static boolean isUrl(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return Patterns.WEB_URL.matcher(s).matches() || s.matches("(?i)https?://\\S+");
    }

    /**
     * A link stays a link (http:// added when it has no scheme); other text becomes a search url.
     */
    public static String makeUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String s = text.trim();
        if (isUrl(s)) {
            return s.matches("(?i)[a-z]+://.*") ? s : "http://" + s;
        }
        return NetUtil.SOU_GOU_SEARCH + Uri.encode(s);
    }

    /**
     * True for a second tap within 500 ms of the last accepted one.
     */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void copyToClipBoard(String text) {
        ClipboardManager manager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 刚刚 / N分钟前 / N小时前, older times as a date.
     */
    public static String timeFormat(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return millis2Date(millis, null);
    }

    /**
     * A null pattern gives "yyyy-MM-dd".
     */
    public static String millis2Date(long millis, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd" : pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static long getTodayNewMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTodayLastMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayNewMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Starts today, as counted by StartUpActivity.
     */
    public static int getMyStartCount() {
        return Preferences.getInstance().getInt("myStartCount", 0);
    }
}
