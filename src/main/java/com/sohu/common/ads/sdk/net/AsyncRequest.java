package com.sohu.common.ads.sdk.net;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.util.NetUtil;

/**
 * GET on its own thread. The listener hears the body, or null on failure, on that thread.
 */
public class AsyncRequest extends Thread {
    final String url;
    final String params;
    final ResponseListener listener;

    public AsyncRequest(String url, String params, ResponseListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = NetUtil.get(url, params);
        } catch (Exception e) {
            Logger.logException(e);
        }
        listener.onResponse(result);
    }

    public interface ResponseListener {
        void onResponse(String result);
    }
}
