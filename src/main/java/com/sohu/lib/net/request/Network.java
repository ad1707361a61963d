/*
 * Turns a request into a raw response, reporting any failure as a VolleyError.
 */
package com.sohu.lib.net.request;

import android.content.Context;

import com.sohu.lib.net.error.VolleyError;

public interface Network {

    NetworkResponse performRequest(DataRequest request, Context context) throws VolleyError;
}
