package com.sohu.sohuvideo.control.jni;

/**
 * Stand-in for the native ugcode signer: it never initialises, so callers leave the signature out.
 */
public class MoblieUgcode {
    public static boolean isInitSuccess = false;

    public static String SH_MoblieUgcode_GetKey(String vid, String id) {
        return "";
    }
}
