/*
 * Small static helpers for the probes: base64 decoding, an MD5 digest, lowercase hex formatting
 * and a check that a context is present.
 */
package com.ixvirex.sdk.core.priv;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for the network probes: task payloads come base64-encoded, body digests as lowercase hex.
 */
class ProbeUtils {

    static byte[] decodePayload(String payload) {
        return Base64.decode(payload, Base64.DEFAULT);
    }

    static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // OR-ing with 0x100 forces three hex digits, and dropping the first keeps two with a
            // leading zero: byte 0x0a gives "10a", then "0a".
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalStateException("No application context");
        }
    }
}
