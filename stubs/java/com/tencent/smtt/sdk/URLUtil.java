// Stand-in for the Tencent X5 URLUtil: the framework's URLUtil does the guessing.
package com.tencent.smtt.sdk;

public class URLUtil {
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
