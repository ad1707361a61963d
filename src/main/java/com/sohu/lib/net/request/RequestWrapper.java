/*
 * Holds a DataRequest together with its response listener, result parser, cache and a fixed
 * cacheOnly flag. Two wrappers are equal when their requests have the same non-empty full URL with
 * query string. The parser falls back to a lazily created DoNothingParser.
 */
package com.sohu.lib.net.request;

import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.parse.DoNothingParser;
import com.sohu.lib.net.parse.ResultParser;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.utils.StringUtils;

public class RequestWrapper {

    private DataResponseListener listener;

    private ResultParser parser;

    private DataCache cache;

    private DataRequest request;

    /**
     * Set only in the constructor; it is the one field with no setter.
     */
    private final boolean cacheOnly;

    public RequestWrapper(DataRequest request, DataResponseListener listener, ResultParser parser,
            DataCache cache, boolean cacheOnly) {
        this.request = request;
        this.parser = parser;
        this.listener = listener;
        this.cache = cache;
        this.cacheOnly = cacheOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        RequestWrapper wrapper = (RequestWrapper) o;
        // Only the full URLs are compared; listener, parser, cache and cacheOnly are ignored. Two
        // wrappers for "u?a=1" with different listeners are equal, while a wrapper with an empty
        // URL is not equal even to itself.
        if (this.request == null || wrapper.request == null) {
            return false;
        }
        String tag1 = this.request.getUrlWithQueryString();
        String tag2 = wrapper.request.getUrlWithQueryString();
        if (StringUtils.isEmpty(tag1) || StringUtils.isEmpty(tag2)) {
            return false;
        }
        if (tag1.equals(tag2)) {
            return true;
        }
        return false;
    }

    public DataCache getCacheListener() {
        return cache;
    }

    public ResultParser getParser() {
        // Created on first access and stored, so later calls return the same instance; after
        // setParser(null) the next call makes a new one.
        if (parser == null) {
            parser = new DoNothingParser();
        }
        return parser;
    }

    public DataRequest getRequest() {
        return request;
    }

    public DataResponseListener getResponseListener() {
        return listener;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public void setCacheListener(DataCache cache) {
        this.cache = cache;
    }

    public void setParser(ResultParser parser) {
        this.parser = parser;
    }

    public void setRequest(DataRequest request) {
        this.request = request;
    }

    public void setResponseListener(DataResponseListener listener) {
        this.listener = listener;
    }

}
