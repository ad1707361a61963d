// Stand-in for the Tencent X5 WebSettings: stores the values the app sets; WebView reads the user agent and text encoding.
package com.tencent.smtt.sdk;

import android.os.Build;

public class WebSettings {
    public static final int LOAD_NO_CACHE = 2;

    /**
     * Only ON is defined here, while the public PluginState also has ON_DEMAND and OFF.
     */
    public enum PluginState { ON }

    /**
     * The public RenderPriority also has NORMAL and LOW.
     */
    public enum RenderPriority { HIGH }

    /**
     * The public LayoutAlgorithm also has SINGLE_COLUMN and NARROW_COLUMNS.
     */
    public enum LayoutAlgorithm { NORMAL }

    String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    String textEncoding = "UTF-8";
    private boolean javaScript, wideViewPort, overviewMode, zoom, builtInZoom, displayZoom, fileAccess, fileAccessFromFile,
            universalAccess, appCache, domStorage, database, jsOpenWindows, loadsImages;
    private String appCachePath, databasePath, geolocationPath;
    private int cacheMode, mixedContentMode, textZoom;
    private PluginState pluginState;
    private RenderPriority renderPriority;
    private LayoutAlgorithm layoutAlgorithm;

    public String getUserAgentString() { return userAgent; }
    public void setUserAgentString(String ua) { userAgent = ua; }
    public void setDefaultTextEncodingName(String encoding) { textEncoding = encoding; }
    public void setJavaScriptEnabled(boolean b) { javaScript = b; }
    public void setUseWideViewPort(boolean b) { wideViewPort = b; }
    public void setLoadWithOverviewMode(boolean b) { overviewMode = b; }
    public void setSupportZoom(boolean b) { zoom = b; }
    public void setBuiltInZoomControls(boolean b) { builtInZoom = b; }
    public void setDisplayZoomControls(boolean b) { displayZoom = b; }
    public void setAllowFileAccess(boolean b) { fileAccess = b; }
    public void setAllowFileAccessFromFileURLs(boolean b) { fileAccessFromFile = b; }
    public void setAllowUniversalAccessFromFileURLs(boolean b) { universalAccess = b; }
    public void setAppCacheEnabled(boolean b) { appCache = b; }
    public void setDomStorageEnabled(boolean b) { domStorage = b; }
    public void setDatabaseEnabled(boolean b) { database = b; }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) { jsOpenWindows = b; }
    public void setLoadsImagesAutomatically(boolean b) { loadsImages = b; }
    public void setAppCachePath(String path) { appCachePath = path; }
    public void setDatabasePath(String path) { databasePath = path; }
    public void setGeolocationDatabasePath(String path) { geolocationPath = path; }
    public void setCacheMode(int mode) { cacheMode = mode; }
    public void setMixedContentMode(int mode) { mixedContentMode = mode; }
    public void setTextZoom(int zoom) { textZoom = zoom; }
    public void setPluginState(PluginState state) { pluginState = state; }
    public void setRenderPriority(RenderPriority priority) { renderPriority = priority; }
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) { layoutAlgorithm = algorithm; }
}
