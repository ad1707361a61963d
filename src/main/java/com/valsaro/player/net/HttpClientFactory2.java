package com.valsaro.player.net;

import android.content.Context;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * SDK共用的HttpClient（连接池，15秒超时）
 */
public class HttpClientFactory2 extends DefaultHttpClient {

    private static HttpClientFactory2 client;

    private HttpClientFactory2() {
        super(new PoolingClientConnectionManager());
        HttpConnectionParams.setConnectionTimeout(getParams(), 15000);
        HttpConnectionParams.setSoTimeout(getParams(), 15000);
    }

    public static synchronized HttpClientFactory2 getClient(Context context) {
        if (client == null) {
            client = new HttpClientFactory2();
        }
        return client;
    }

    /**
     * 下载切片用的新客户端，重定向由调用方处理
     */
    public static HttpClientFactory2 createDefaultClient(Context context) {
        HttpClientFactory2 client = new HttpClientFactory2();
        HttpClientParams.setRedirecting(client.getParams(), false);
        return client;
    }
}
