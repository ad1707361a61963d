/*
 * A process-wide singleton that sends HTTP GET requests through SdkHttpClient in three forms:
 * requestProtocol parses a 200 body into the protocol's result, getFileLength returns the body's
 * declared length, and openStream hands the open body stream to the caller. Each method fetches
 * the client afresh, treats only status 200 as success, and returns -1 or null on any other
 * status, a missing client or an exception.
 */
package com.valsaro.player.net;

import android.content.Context;

import com.valsaro.player.protocol.BaseProtocol;
import com.valsaro.player.tools.Logger;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求引擎
 *
 */
public class HttpEngine {
    /**
     * 对象实例
     */
    private static HttpEngine instance = null;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    private HttpEngine(Context context) {
        super();
        this.context = context;
    }

    /**
     * 单例模式，以供外界使用
     *
     * @param context
     * @return HttpEngine
     */
    public static synchronized HttpEngine getInstance(Context context) {
        // Only the context passed on the first call is kept; later calls ignore their argument.
        if (HttpEngine.instance == null) {
            HttpEngine.instance = new HttpEngine(context);
        }
        return HttpEngine.instance;
    }

    /**
     * 获取连接
     *
     * @param protocol 连接协议
     * @return 返回请求代码，http请求成功：200，失败：-1
     */
    public <T> int requestProtocol(BaseProtocol<T> protocol) {
        String url = protocol.getRequestUrl();
        Logger.debug("HttpEngine", "get request ==================================>>");
        Logger.debug("HttpEngine", url);
        Logger.debug("HttpEngine", "<<================================== get request");

        SdkHttpClient client = SdkHttpClient.getClient(context);

        // 客户端为空
        if (null == client) {
            Logger.debug("HttpEngine", "null == client");
            return -1;
        }

        // Leading and trailing whitespace in the URL is trimmed before the request is built.
        HttpGet get = new HttpGet(url.trim());
        try {
            HttpResponse response = client.execute(get);
            // Stays -1 when the response has no status line, which then counts as failure.
            int code = -1;
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            Logger.debug("HttpEngine", "code : " + code);

            HttpEntity httpEntity = response.getEntity();
            // Only exactly 200 with a body is success; for example 204 or 206 falls through to -1.
            if (200 == code && httpEntity != null) {
                String jsonData = EntityUtils.toString(httpEntity);
                Logger.debug("HttpEngine", "get response ==================================>>");
                Logger.debug("HttpEngine", url);
                Logger.debug("HttpEngine", "<<================================== get response");

                // The parsed value is stored on the protocol object, so callers read the result
                // there and use the return value only as a success flag.
                protocol.setResult(protocol.parseResponse(jsonData));
                return code;
            }
            // Reading out the unused body of a failed response frees the connection for reuse.
            EntityUtils.consume(httpEntity);
        } catch (Exception e) {
            // Parse errors from parseResponse land here too and also yield -1.
            Logger.error("HttpEngine", e.getMessage());
        }

        return -1;
    }

    /**
     * 获取文件长度
     *
     * @param urlString
     * @return 文件长度，失败返回-1
     */
    public long getFileLength(String urlString) {
        SdkHttpClient client = SdkHttpClient.getClient(context);

        // 客户端为空
        if (null == client) {
            Logger.error("HttpEngine", "null == client");
            return -1;
        }

        // A full GET, not a HEAD, is sent; only the headers are used.
        HttpGet get = new HttpGet(urlString.trim());
        try {
            HttpResponse response = client.execute(get);
            int code = -1;
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            Logger.debug("HttpEngine", "getFileLength code : " + code);

            HttpEntity httpEntity = response.getEntity();
            if (200 == code && httpEntity != null) {
                // HttpEntity reports a negative length when the server sends none, so the caller
                // can get a negative value even on 200.
                return httpEntity.getContentLength();
            }
        } catch (Exception e) {
            Logger.error("HttpEngine", e.getMessage());

        } finally {
            // Only the length is wanted: the body is not read, and the connection goes back to
            // the pool.
            get.abort();
            if (null != client) {
                // Also drops pooled connections whose keep-alive time has passed.
                client.getConnectionManager().closeExpiredConnections();
            }
        }

        return -1;
    }

    /**
     * 获取连接
     *
     * @param url
     * @return 输入流，失败返回null
     */
    public InputStream openStream(String url) {
        Logger.debug("HttpEngine", "get request ==================================>>");
        Logger.debug("HttpEngine", url);
        Logger.debug("HttpEngine", "<<================================== get request");

        SdkHttpClient client = SdkHttpClient.getClient(context);

        // 客户端为空
        if (null == client) {
            Logger.debug("HttpEngine", "null == client");
            return null;
        }

        HttpGet get = new HttpGet(url.trim());
        try {
            HttpResponse response = client.execute(get);
            int code = -1;
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            Logger.log("code : " + code);

            HttpEntity httpEntity = response.getEntity();
            if (200 == code && httpEntity != null) {
                Logger.debug("HttpEngine", "get response ==================================>>");
                Logger.debug("HttpEngine", "<<================================== get response");

                // The stream reads the live response body; the caller owns it and must close it to
                // give the connection back.
                return httpEntity.getContent();
            }
            // As in requestProtocol, the body of a rejected response is consumed before returning
            // null.
            EntityUtils.consume(httpEntity);
        } catch (Exception e) {
            Logger.error("HttpEngine", e.getMessage());
        }
        return null;
    }
}
