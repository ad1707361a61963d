/*
 * Int codes naming load error kinds, with distinct values 0, 1 and 2.
 */
package com.ixsatra.easy.web;

/**
 * Description: the error type
 **/
public class LoadError {
    public static final int ERROR_404 = 0;
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_RES = 2;
}
