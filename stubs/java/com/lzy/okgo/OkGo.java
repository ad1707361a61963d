// Stand-in for okgo 3's OkGo: holds the OkHttpClient the downloads run on and makes GET requests.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** The stand-in keeps its tasks in memory and needs no context. */
    public void init(Application application) {
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
