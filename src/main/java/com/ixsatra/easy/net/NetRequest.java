/*
 * Fluent builder that collects a URL, string parameters and a callback. request then sends them as
 * a timestamped POST through NetPostRequest, so replies arrive through the NetApiResult envelope.
 * The setters may be called in any order, but request must come last. It does nothing when the URL
 * is empty or no callback is set.
 */
package com.ixsatra.easy.net;

import android.text.TextUtils;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

public class NetRequest {

    private String url;
    private Map<String, String> params;
    private CallBack callBack;

    private NetRequest() {
    }

    public static NetRequest newInstance() {
        return new NetRequest();
    }

    public NetRequest url(String url) {
        this.url = url;
        return this;
    }

    public NetRequest param(String key, String value) {
        // Empty or null keys are dropped, and a repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public NetRequest params(Map<String, String> params) {
        // The first map passed in is kept by reference, so later param or params calls write into
        // the caller's map.
        if (this.params == null) {
            this.params = params;
            return this;
        }
        this.params.putAll(params);
        return this;
    }


    public NetRequest callBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public NetRequest request() {
        if (TextUtils.isEmpty(url)
                || callBack == null) {
            return this;
        }
        NetPostRequest postRequest = new NetPostRequest(url);
        postRequest.timeStamp(true)
                .params(getHttpParams());
        // The returned Disposable is not kept, so this builder offers no way to cancel the call.
        postRequest.netExecute(callBack);
        return this;
    }

    //params
    private HttpParams getHttpParams() {
        HttpParams httpParams = new HttpParams();
        // With no params, this returns an empty HttpParams rather than null.
        if (params == null) {
            return httpParams;
        }
        httpParams.put(params);
        return httpParams;
    }
}
