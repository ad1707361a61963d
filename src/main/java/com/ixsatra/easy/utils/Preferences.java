/*
 * A singleton set by init and read through getInstance, which returns null until init has run.
 * Each getter passes the caller's default through, and each put opens its own editor for a single
 * key.
 */
package com.ixsatra.easy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings over one SharedPreferences file; init runs at app start.
 */
public class Preferences {

    private static Preferences instance;
    private final SharedPreferences sp;

    private Preferences(Context context) {
        sp = context.getSharedPreferences("zy_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance, but the new one reads the same
        // "zy_preferences" file, so stored values remain.
        instance = new Preferences(context);
    }

    public static Preferences getInstance() {
        return instance;
    }

    /**
     * "" when the key is not set.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a getter called
        // right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        // Booleans put this way use apply, like the other value types.
        put(key, value, false);
    }

    /**
     * isCommit writes at once (commit), otherwise in the background (apply).
     */
    public void put(String key, boolean value, boolean isCommit) {
        SharedPreferences.Editor editor = sp.edit().putBoolean(key, value);
        if (isCommit) {
            // commit blocks the calling thread until the disk write finishes and reports success.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
