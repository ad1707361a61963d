/*
 * Failure reasons given to onFailure; the dispatcher also reports parse failures as
 * ERROR_DEFAULT_NET_FAILED.
 */
package com.sohu.lib.net.util;

public enum ErrorType {
    ERROR_CACHE_ONLY_NO_DATA, ERROR_DEFAULT_NET_FAILED, ERROR_CLIENT_PARAM_INVALID
}
