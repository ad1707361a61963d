// Stand-in for the Tencent X5 DownloadListener: told by WebView when a response is a file rather than a page.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
