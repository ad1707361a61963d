/*
 * Decodes a Base64 string into bytes with Android's default flags.
 */
package com.valsaro.player.tools;

import android.util.Base64;

public class Base64Util {
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
