package com.sohu.common.ads.sdk.res;

/**
 * 请求常量
 */
public class Const {
    public static String UserAgent = "AdSdk/1.0 (Linux; Android)";
    /**
     * Connect and read timeout, in ms.
     */
    public static int TimeOut = 10000;
}
