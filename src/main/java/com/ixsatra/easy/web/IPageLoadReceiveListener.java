/*
 * Callbacks receiving a page's load progress, title and icon; WebChromeClientImpl forwards its
 * matching events here.
 */
package com.ixsatra.easy.web;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface IPageLoadReceiveListener {

    void receiveProgress(WebView view, int progress);

    void receiveTitle(WebView view, String title);

    void receiveIcon(WebView view, Bitmap icon);
}
