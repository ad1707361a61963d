package com.sohu.lib.net.request;

import android.content.Context;

import com.sohu.lib.net.error.VolleyError;

import java.io.IOException;

/**
 * Runs the request on its stack; an I/O error or a status other than 2xx is a VolleyError.
 */
public class BasicNetwork implements Network {

    private final HttpStack stack;

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public NetworkResponse performRequest(DataRequest request, Context context) throws VolleyError {
        try {
            NetworkResponse response = stack.performRequest(request);
            if (response.statusCode / 100 != 2) {
                throw new IOException("HTTP " + response.statusCode);
            }
            return response;
        } catch (IOException e) {
            throw new VolleyError(e);
        }
    }
}
