// Stand-in for the Tencent X5 CookieManager: a cookie store that WebView's page requests send from and save into.
package com.tencent.smtt.sdk;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();
    private final java.net.CookieManager store = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(boolean accept) {
        store.setCookiePolicy(accept ? CookiePolicy.ACCEPT_ALL : CookiePolicy.ACCEPT_NONE);
    }

    /** The stand-in loads no resources of other sites, so there are no third-party cookies to refuse. */
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
    }

    void send(HttpURLConnection c) throws IOException {
        List<String> cookies = store.get(uri(c), Collections.<String, List<String>>emptyMap()).get("Cookie");
        if (cookies != null && !cookies.isEmpty()) c.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
    }

    void save(HttpURLConnection c) throws IOException {
        store.put(uri(c), c.getHeaderFields());
    }

    private static URI uri(HttpURLConnection c) throws IOException {
        try {
            return c.getURL().toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
