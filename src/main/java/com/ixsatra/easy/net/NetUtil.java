/*
 * Holds the API base URL and a search URL prefix. Each can be overridden through a JVM system
 * property and falls back to a built-in default.
 */
package com.ixsatra.easy.net;

public class NetUtil {

    public static final String HOST = "browser.example";
    /**
     * Read once when the class loads, so the property must be set before the class is first used.
     */
    public static final String URL = System.getProperty("easy.app.url", "http://" + HOST + "/");

    //搜狗搜索
    public static final String SOU_GOU_SEARCH = System.getProperty("easy.search.url", "https://wap.sogou.com/web/sl?keyword=");


}
