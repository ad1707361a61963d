/*
 * Contract for configuring a com.tencent.smtt.sdk WebView and supplying the WebViewClient and
 * WebChromeClient it uses.
 */
package com.ixsatra.easy.web;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public interface IWebViewInitializer {

    void initWebView(WebView webView);

    WebViewClient initWebViewClient();

    WebChromeClient initWebChromeClient();

}
