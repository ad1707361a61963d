// Stand-in for the Tencent X5 WebResourceRequest: the request a WebViewClient error callback is about.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
