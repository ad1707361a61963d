package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for RxEasyHttp's HttpParams: the form parameters of a request. */
public class HttpParams {

    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(Map<String, String> params) {
        urlParamsMap.putAll(params);
    }
}
