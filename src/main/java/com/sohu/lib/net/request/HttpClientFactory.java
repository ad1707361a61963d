/*
 * Builds a new Apache HttpClient with default configuration on every call, so callers do not share
 * a client.
 */
package com.sohu.lib.net.request;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpClientFactory {

    public static HttpClient getHttpClient(Context context) {
        return HttpClients.createDefault();
    }
}
