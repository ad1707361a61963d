package com.sohu.common.ads.display;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.net.AsyncRequest;
import com.sohu.common.ads.sdk.util.NetUtil;

import java.util.Map;

/**
 * 广告上报
 */
public class AdManager {
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * 展示上报: GET of the exposure url with the params, on its own thread.
     */
    public void exposeShow(Map<String, String> params) {
        String url = System.getProperty("ads.expose.url", "http://ads.example/expose");
        new AsyncRequest(url, NetUtil.toQuery(params), result -> Logger.log("展示上报完成:" + (result != null))).start();
    }
}
