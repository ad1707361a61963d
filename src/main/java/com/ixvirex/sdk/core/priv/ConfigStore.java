package com.ixvirex.sdk.core.priv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named settings store of the SDK, kept in the app's shared preferences.
 */
public class ConfigStore {
    private final SharedPreferences preferences;

    private ConfigStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Returns null while the SDK has no application context. */
    public static ConfigStore getInstance(String name) {
        Context context = CorePriv.getContext();
        return context == null ? null : new ConfigStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }
}
