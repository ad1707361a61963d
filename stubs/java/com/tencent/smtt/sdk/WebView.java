// Stand-in for the Tencent X5 WebView, an engine that renders nothing: loadUrl fetches http(s) pages off the main thread
// and reports page start/finish, errors, progress, title, icon and file downloads to the clients on the main thread,
// keeping the back/forward list.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)<", Pattern.CASE_INSENSITIVE);
    private static final Pattern ICON = Pattern.compile("<link(?=[^>]*\\srel=[\"']?(?:shortcut )?icon[\"'\\s>])[^>]*\\shref=[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final WebSettings settings = new WebSettings();
    /** The back/forward list: {url, title} per page shown. */
    private final List<String[]> history = new ArrayList<>();
    private int index = -1;
    private int loadId;
    private String url;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    private DownloadListener downloadListener;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No scripts run in the stand-in, so there is nothing to debug. */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }

    /** No scripts run in the stand-in, so no page calls the object. */
    public void addJavascriptInterface(Object object, String name) {
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Only http and https addresses load here. An about:blank, data:, file: or javascript: address
     * fails in new URL or open with MalformedURLException and reaches onReceivedError as
     * ERROR_BAD_URL, unlike a real WebView, which shows the blank, data or file page or runs the
     * script.
     */
    public void loadUrl(String url) {
        if (url != null) load(url, true);
    }

    public void reload() {
        if (index >= 0) load(history.get(index)[0], false);
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public void goBack() {
        if (canGoBack()) load(history.get(--index)[0], false);
    }

    public boolean canGoForward() {
        return index < history.size() - 1;
    }

    public void goForward() {
        if (canGoForward()) load(history.get(++index)[0], false);
    }

    /** Pending loads are dropped. */
    public void destroy() {
        // The view stays usable after this, so a later loadUrl still fetches and reports as
        // before, whereas a real WebView may not be called at all once destroyed.
        loadId++;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return index < 0 ? null : history.get(index)[1];
    }

    /** push: the page becomes a new entry after the current one; otherwise it refills the current entry. */
    private void load(String address, boolean push) {
        int id = ++loadId;
        url = address;
        MAIN.post(() -> {
            if (id == loadId) webChromeClient.onProgressChanged(this, 10);
        });
        request(id, address, push);
    }

    private void request(int id, String address, boolean push) {
        new Thread(() -> {
            Page page = new Page(address);
            MAIN.post(() -> {
                if (id == loadId) show(id, page, push);
            });
        }).start();
    }

    private void show(int id, Page page, boolean push) {
        if (page.location != null && !webViewClient.shouldOverrideUrlLoading(this, page.location)) {
            request(id, page.location, push);
        } else if (page.location != null || page.isFile()) {
            // the app took the redirect, or the answer is a file: the page shown stays
            url = current();
            if (page.location == null && downloadListener != null) downloadListener.onDownloadStart(page.url, settings.userAgent, page.disposition, page.mime, page.length);
            webChromeClient.onProgressChanged(this, 100);
        } else {
            commit(id, page, push);
        }
    }

    private void commit(int id, Page page, boolean push) {
        if (push) {
            history.subList(index + 1, history.size()).clear();
            history.add(new String[2]);
            index++;
        }
        String[] entry = history.get(index);
        entry[0] = url = page.url;
        entry[1] = page.title == null ? page.url : page.title;
        // The start is reported only once the whole response has been read, and onPageFinished
        // follows in the same main-thread task, while a real WebView reports the start with the
        // page still loading.
        webViewClient.onPageStarted(this, page.url, null);
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(page.url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }
        };
        if (page.error != null) webViewClient.onReceivedError(this, request, new WebResourceError(errorCode(page.error), String.valueOf(page.error)));
        else if (page.code >= 400) webViewClient.onReceivedHttpError(this, request, new WebResourceResponse(page.code));
        webChromeClient.onReceivedTitle(this, entry[1]);
        webChromeClient.onProgressChanged(this, 100);
        webViewClient.onPageFinished(this, page.url);
        if (page.icon != null) new Thread(() -> {
            Bitmap icon = page.icon();
            if (icon != null) MAIN.post(() -> {
                if (id == loadId) webChromeClient.onReceivedIcon(this, icon);
            });
        }).start();
    }

    private String current() {
        return index < 0 ? null : history.get(index)[0];
    }

    private static int errorCode(IOException e) {
        return e instanceof UnknownHostException ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                : e instanceof ConnectException ? android.webkit.WebViewClient.ERROR_CONNECT
                : e instanceof SocketTimeoutException ? android.webkit.WebViewClient.ERROR_TIMEOUT
                : e instanceof MalformedURLException ? android.webkit.WebViewClient.ERROR_BAD_URL
                : android.webkit.WebViewClient.ERROR_UNKNOWN;
    }

    private HttpURLConnection open(String address) throws IOException {
        URLConnection c = new URL(address).openConnection();
        if (!(c instanceof HttpURLConnection)) throw new MalformedURLException("not http(s): " + address);
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestProperty("User-Agent", settings.userAgent);
        CookieManager.getInstance().send((HttpURLConnection) c);
        return (HttpURLConnection) c;
    }

    /** One response, fetched on a background thread; a redirect is given back as its location. */
    private class Page {
        final String url;
        int code;
        long length;
        String location, mime, disposition, title, icon;
        IOException error;

        Page(String url) {
            this.url = url;
            try {
                HttpURLConnection c = open(url);
                c.setInstanceFollowRedirects(false);
                code = c.getResponseCode();
                CookieManager.getInstance().save(c);
                String to = c.getHeaderField("Location");
                if (code / 100 == 3 && to != null) location = to.matches("(?i)[a-z][a-z0-9+.-]*:.*") ? to : new URL(c.getURL(), to).toString();
                String type = c.getContentType();
                mime = type == null ? null : type.split(";")[0].trim().toLowerCase();
                disposition = c.getHeaderField("Content-Disposition");
                length = c.getContentLengthLong();
                if (location == null && !isFile()) read(c, type);
                c.disconnect();
            } catch (IOException e) {
                error = e;
            }
        }

        /** An attachment, or a successful answer of a type other than HTML. */
        boolean isFile() {
            // Any successful type without html in it counts, so plain text, JSON or an image goes
            // to the DownloadListener, where a real WebView would display it.
            return error == null && code < 400 && (disposition != null && disposition.toLowerCase().startsWith("attachment")
                    || mime != null && !mime.contains("html"));
        }

        private void read(HttpURLConnection c, String type) throws IOException {
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            Matcher charset = CHARSET.matcher(type == null ? "" : type);
            String html = out.toString(charset.find() ? charset.group(1) : settings.textEncoding);
            Matcher m = TITLE.matcher(html);
            if (m.find() && !m.group(1).trim().isEmpty()) title = m.group(1).trim();
            m = ICON.matcher(html);
            if (m.find()) icon = new URL(c.getURL(), m.group(1)).toString();
        }

        Bitmap icon() {
            try (InputStream in = open(icon).getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
