/*
 * Configures the shared EasyHttp client once at startup with the base URL from NetUtil.URL,
 * timeouts, retry, disk cache, Gson conversion and two interceptors. LogUtil.LOG is read at call
 * time, so that flag must be set before init for the library's debug output to follow it. Every
 * request gets HTTP logging and then ParameterEncryptionInterceptor, in that registration order.
 */
package com.ixsatra.easy.net;

import android.app.Application;

import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.net.interceptor.ParameterEncryptionInterceptor;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

public class NetInit {

    public static void init(Application application) {
        EasyHttp.init(application);
        // Timeouts are in milliseconds: 60 s read, 6 s write and 10 s connect. The cache limit of
        // 10 * 1024 * 1024 bytes is 10 MB.
        EasyHttp.getInstance()
                .setBaseUrl(NetUtil.URL)
                .debug("EasyHttp", LogUtil.LOG)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(6 * 1000)
                .setConnectTimeout(10 * 1000)
                .setRetryCount(3)                  //默认网络不好自动重试3次
                .setRetryDelay(500)               //每次延时500ms重试
                .setRetryIncreaseDelay(500)       //每次延时叠加500ms
                .setCacheDiskConverter(new SerializableDiskConverter())
                .setCacheMaxSize(10 * 1024 * 1024)                        //设置缓存大小为10M
                .setCacheVersion(1)              //缓存版本为1
                .setHostnameVerifier(createHostNameVerify())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT))
                .addInterceptor(new ParameterEncryptionInterceptor())
        ;
    }

    /**
     * Delegates every check to the platform's default verifier, so hostnames are matched as
     * HttpsURLConnection normally would match them.
     */
    private static HostnameVerifier createHostNameVerify() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
