/*
 * Checked exception for a failed request, optionally wrapping the underlying cause.
 */
package com.sohu.lib.net.error;

/**
 * 网络请求失败
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
