package com.ixsatra.easy.web;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Forwards page start, finish, url loading and errors to an optional IPageLoadListener.
 */
public class WebViewClientImpl extends WebViewClient {
    private IPageLoadListener iPageLoadListener;

    /**
     * Returns this for chaining. Passing null stops forwarding.
     */
    public WebViewClientImpl setIPageLoadListener(IPageLoadListener iPageLoadListener) {
        this.iPageLoadListener = iPageLoadListener;
        return this;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (iPageLoadListener != null) {
            iPageLoadListener.onLoadStart(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (iPageLoadListener != null) {
            iPageLoadListener.onLoadEnd(webView, url);
        }
    }

    /**
     * Without a listener the engine loads the url itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return iPageLoadListener != null && iPageLoadListener.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * The page could not be loaded at all (no connection, unknown host...).
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (iPageLoadListener != null) {
            iPageLoadListener.onLoadError(LoadError.ERROR_RES);
        }
    }

    /**
     * The server answered the page with an error status; errors of the page's resources are left
     * out.
     */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        if (iPageLoadListener != null && request.isForMainFrame()) {
            iPageLoadListener.onLoadError(response.getStatusCode() == 404 ? LoadError.ERROR_404 : LoadError.ERROR_HTTP);
        }
    }
}
