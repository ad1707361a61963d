/*
 * Base for a GET request: a subclass supplies the address and parses the body, HttpEngine runs it
 * and stores the parsed value through setResult, and request returns that value.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.net.HttpEngine;

/**
 * 一个GET协议：地址、应答解析和结果
 */
public abstract class BaseProtocol<T> {

    protected final Context context;
    private T result;

    protected BaseProtocol(Context context) {
        this.context = context;
    }

    public abstract String getRequestUrl();

    public abstract T parseResponse(String body) throws Exception;

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * 同步请求，失败返回null
     */
    public T request() {
        // Cleared first so that a 200 answer without a parsed value gives null rather than the
        // previous call's result.
        result = null;
        return HttpEngine.getInstance(context).requestProtocol(this) == 200 ? result : null;
    }
}
