package com.ixvirex.sdk.core.priv;

import android.content.Context;

/**
 * The SDK's application context, taken from the running app.
 */
class CorePriv {

    static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
