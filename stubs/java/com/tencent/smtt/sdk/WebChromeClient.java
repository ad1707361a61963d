// Stand-in for the Tencent X5 WebChromeClient: the page callbacks WebView reports, empty by default.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int progress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }
}
