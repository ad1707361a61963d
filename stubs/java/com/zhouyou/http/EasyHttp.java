package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import com.zhouyou.http.cache.converter.IDiskConverter;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;

/**
 * Stand-in for RxEasyHttp's EasyHttp: the global settings (base URL, OkHttp client, retry, body converter)
 * that PostRequest uses.
 */
public final class EasyHttp {

    private static EasyHttp instance;
    private final OkHttpClient.Builder client = new OkHttpClient.Builder();
    private String baseUrl;
    private int retryCount, retryDelay, retryIncreaseDelay;
    private Converter.Factory converterFactory;

    /** Starts a fresh set of settings. */
    public static void init(Application app) {
        instance = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        if (instance == null) throw new IllegalStateException("EasyHttp.init not called");
        return instance;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean debug) {
        if (debug) client.addInterceptor(new HttpLoggingInterceptor(m -> Log.d(tag, m)).setLevel(HttpLoggingInterceptor.Level.BODY));
        return this;
    }

    public EasyHttp setReadTimeOut(long ms) {
        client.readTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setWriteTimeOut(long ms) {
        client.writeTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setConnectTimeout(long ms) {
        client.connectTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int ms) {
        this.retryDelay = ms;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int ms) {
        this.retryIncreaseDelay = ms;
        return this;
    }

    /** The response cache only serves requests that choose a cache mode, which none does: the cache settings are taken as given. */
    public EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        // The converter is dropped in this stub, unlike RxEasyHttp, which hands it to the disk
        // cache it builds.
        return this;
    }

    /**
     * The size is ignored in this stub, while RxEasyHttp sets it as its disk cache's limit.
     */
    public EasyHttp setCacheMaxSize(long size) {
        return this;
    }

    /**
     * The version is ignored in this stub, while RxEasyHttp gives it to its disk cache.
     */
    public EasyHttp setCacheVersion(int version) {
        return this;
    }

    public EasyHttp setHostnameVerifier(HostnameVerifier verifier) {
        client.hostnameVerifier(verifier);
        return this;
    }

    /**
     * Each call replaces the one factory held, unlike RxEasyHttp, which adds the factory to
     * Retrofit's list of converter factories.
     */
    public EasyHttp addConverterFactory(Converter.Factory factory) {
        this.converterFactory = factory;
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        client.addInterceptor(interceptor);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return client.build();
    }

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The wait before retry number n (0 = first retry). */
    public long getRetryDelay(int n) {
        return retryDelay + (long) n * retryIncreaseDelay;
    }
}
