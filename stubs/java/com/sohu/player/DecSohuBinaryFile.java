package com.sohu.player;

import android.content.Context;

/**
 * Stand-in for the native rawso unpacker (path "" means the app's assets): there is no engine code in the
 * blob to unpack here, so it leaves it as it is.
 */
public class DecSohuBinaryFile {
    public static void dec2SBF(Context context, String path) {
    }
}
