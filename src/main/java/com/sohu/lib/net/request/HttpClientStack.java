/*
 * Performs a request as a blocking GET through a supplied Apache HttpClient and returns the status
 * with the whole body read into memory.
 */
package com.sohu.lib.net.request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Apache HttpClient based stack (before SDK 9).
 */
public class HttpClientStack implements HttpStack {

    private final HttpClient client;

    public HttpClientStack(HttpClient client) {
        this.client = client;
    }

    @Override
    public NetworkResponse performRequest(DataRequest request) throws IOException {
        // The GET targets getUrlWithQueryString, so the parameters are already encoded into the
        // url.
        HttpResponse response = client.execute(new HttpGet(request.getUrlWithQueryString()));
        HttpEntity entity = response.getEntity();
        // A response without an entity gives null data; a non-2xx status is returned rather than
        // thrown, leaving BasicNetwork to reject it.
        byte[] data = entity == null ? null : EntityUtils.toByteArray(entity);
        return new NetworkResponse(response.getStatusLine().getStatusCode(), data);
    }
}
