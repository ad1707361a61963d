/*
 * Describes one GET: a base url, ordered query parameters, the parser for the body, a cache flag,
 * and a cancel flag that dispatcher threads poll. The full url with its parameters doubles as the
 * cache key and as the logged form of the request.
 */
package com.sohu.lib.net.request;

import android.net.Uri;

import com.sohu.lib.net.parse.ResultParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据请求: a GET of the url with its query parameters; the parser turns the body into the result.
 */
public class DataRequest {

    private final String url;

    /**
     * Insertion order is kept, so the same parameters added in the same order always build the
     * same query string and therefore the same cache key.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private ResultParser resultParser;

    private boolean needCache;

    /**
     * Volatile because it is set on the caller's thread and read by dispatcher threads.
     */
    private volatile boolean canceled;

    public DataRequest(String url) {
        this.url = url;
    }

    /**
     * A repeated key replaces the old value but keeps the key's first position in the order.
     */
    public void addQueryParam(String key, String value) {
        params.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    /**
     * 带参数的完整地址，也是数据缓存的键
     */
    public String getUrlWithQueryString() {
        // With no parameters the raw url is returned as is, without going through Uri.
        if (params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each pair is appended in order, e.g. url u with a=1 then b=2 becomes u?a=1&b=2 when
            // u has no query yet.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Subclasses may widen the key; ImageRequest appends the target size.
     */
    public String getCacheKey() {
        return getUrlWithQueryString();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled() {
        // One-way flag: nothing clears it once set.
        canceled = true;
    }

    public ResultParser getResultParser() {
        return resultParser;
    }

    public void setResultParser(ResultParser resultParser) {
        this.resultParser = resultParser;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    public String toString() {
        return getUrlWithQueryString();
    }
}
