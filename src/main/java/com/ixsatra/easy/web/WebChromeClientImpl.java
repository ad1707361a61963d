/*
 * Forwards progress, title and icon events from a com.tencent.smtt.sdk WebView to an optional
 * IPageLoadReceiveListener, after the base WebChromeClient handling runs.
 */
package com.ixsatra.easy.web;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebChromeClientImpl extends WebChromeClient {
    /**
     * Stays null until set; each callback checks for null before forwarding.
     */
    private IPageLoadReceiveListener iPageLoadReceiveListener;

    /**
     * Replaces any earlier listener and returns this so it can be chained at construction.
     */
    public WebChromeClientImpl setIPageLoadReceiveListener(IPageLoadReceiveListener iPageLoadReceiveListener) {
        this.iPageLoadReceiveListener = iPageLoadReceiveListener;
        return this;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The base handler runs first, then the listener receives the progress value.
        super.onProgressChanged(webView, progress);
        if (iPageLoadReceiveListener != null) {
            iPageLoadReceiveListener.receiveProgress(webView, progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (iPageLoadReceiveListener != null) {
            iPageLoadReceiveListener.receiveTitle(webView, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        if (iPageLoadReceiveListener != null) {
            iPageLoadReceiveListener.receiveIcon(webView, bitmap);
        }
    }
}
