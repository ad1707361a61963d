/*
 * DefaultHttpClient subclass with a pooled connection manager and 15000 ms connect and read
 * timeouts; getClient hands out one lazily created shared instance, and createDefaultClient builds
 * a new one with redirects turned off.
 */
package com.valsaro.player.net;

import android.content.Context;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * SDK共用的HttpClient（连接池，15秒超时）
 */
public class SdkHttpClient extends DefaultHttpClient {

    private static SdkHttpClient client;

    private SdkHttpClient() {
        super(new PoolingClientConnectionManager());
        HttpConnectionParams.setConnectionTimeout(getParams(), 15000);
        HttpConnectionParams.setSoTimeout(getParams(), 15000);
    }

    /**
     * synchronized so concurrent first calls create only one shared client.
     */
    public static synchronized SdkHttpClient getClient(Context context) {
        if (client == null) {
            client = new SdkHttpClient();
        }
        return client;
    }

    /**
     * 下载切片用的新客户端，重定向由调用方处理
     */
    public static SdkHttpClient createDefaultClient(Context context) {
        SdkHttpClient client = new SdkHttpClient();
        // Each call returns a separate client with its own pool, unaffected by the shared one.
        HttpClientParams.setRedirecting(client.getParams(), false);
        return client;
    }
}
