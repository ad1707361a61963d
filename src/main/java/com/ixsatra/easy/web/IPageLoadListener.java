/*
 * Callbacks for a web page's load start, load end, URL override decisions and load errors
 * identified by an int type.
 */
package com.ixsatra.easy.web;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface IPageLoadListener {

    void onLoadStart(WebView view, String url, Bitmap favicon);

    void onLoadEnd(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onLoadError(int type);
}
