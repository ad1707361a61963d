/*
 * Configures a Tencent X5 WebView and creates its two callback clients, both wired to one
 * ZyWebView fragment. initWebView sets cookies, scrolling, long-press handling, JavaScript,
 * storage directories, caching and text scaling on a single WebView. initWebViewClient and
 * initWebChromeClient each build a client that reports to the fragment given in the constructor,
 * and keep a reference to it. destroy uses those references to detach the fragment from both
 * clients. ZyWebView calls initWebView first, then the two init methods, and later calls destroy
 * when it is torn down.
 */
package com.ixsatra.easy.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.ixsatra.easy.utils.CommonUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 描述：WebView设置
 */
public class WebViewInitializerImpl implements IWebViewInitializer {
    /**
     * Receives page-load and chrome callbacks through both clients; cleared by destroy.
     */
    private ZyWebView pageLoadListener;
    /**
     * Null until initWebViewClient runs; kept only so destroy can detach the listener.
     */
    private WebViewClientImpl webViewClient;
    private WebChromeClientImpl webChromeClient;

    public WebViewInitializerImpl(ZyWebView pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void initWebView(WebView webView) {
        // A static switch, so it affects every WebView in the process, not only the one passed in.
        WebView.setWebContentsDebuggingEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, so it needs the instance being
        // configured.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setDrawingCacheEnabled(true);//启用绘图缓存
        // Returning true consumes the long press, so the default selection or context behaviour
        // never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //禁用长按操作
                return true;
            }
        });
        //既能改变视图状态，又能改变view的内容的输入源
        //setFocus并不能持久的获取焦点，但是setFocusFromTouch给view一个持久性的聚焦
        webView.requestFocusFromTouch();
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//启用JS

        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // The marker is appended with no separator to whatever agent is currently set, for example
        // "...Safari/537.36" becomes "...Safari/537.36xnapp"; calling this twice on one WebView
        // appends it twice.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "xnapp");//设置html的HTTP便于获取判断，
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        // Pages may open file URLs, but scripts on file pages cannot read other files or other
        // origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // getDir creates each private directory under the app's data folder if it does not exist
        // yet, giving cache, database and geolocation data separate directories.
        webSetting.setAppCachePath(CommonUtils.getApplication().getDir("zyAppCache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(CommonUtils.getApplication().getDir("zyDatabases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(CommonUtils.getApplication().getDir("zyGeolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setAppCacheEnabled(true);
        //开启DomStorage缓存
        webSetting.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSetting.setDatabaseEnabled(true);

          /*
        LOAD_DEFAULT:根据cache-control决定是否从网络上取数据。
        LOAD_CACHE_NORMAL:API level 17中已经废弃, 从API level 11开始作用同LOAD_DEFAULT模式
        LOAD_NO_CACHE:不使用缓存,只从网络获取数据.
        LOAD_CACHE_ONLY::不使用网络,只读取本地缓存数据
        LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        */
        //无缓存会不断的发起网络请求
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        webSetting.setLoadsImagesAutomatically(true);//是否自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");//设置网页编码
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//布局算法
        webSetting.setMixedContentMode(1);//安全页面不加载http内容
        webSetting.setTextZoom(100);//文字缩放比例固定为100%

    }

    @Override
    public WebViewClient initWebViewClient() {
        // Each call builds a new client and overwrites the stored one, and destroy only detaches
        // the latest one.
        webViewClient = new WebViewClientImpl()
                .setIPageLoadListener(pageLoadListener);
        return webViewClient;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        webChromeClient = new WebChromeClientImpl()
                .setIPageLoadReceiveListener(pageLoadListener);
        return webChromeClient;
    }


    /**
     * Each field is null-checked, so this also works if an init method was never called; after it
     * runs, a later init call would pass a null listener.
     */
    public void destroy() {
        if (webViewClient != null) {
            webViewClient.setIPageLoadListener(null);
            webViewClient = null;
        }
        if (webChromeClient != null) {
            webChromeClient.setIPageLoadReceiveListener(null);
            webChromeClient = null;
        }
        pageLoadListener = null;
    }
}
