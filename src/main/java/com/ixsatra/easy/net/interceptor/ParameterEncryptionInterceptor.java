/*
 * Passes each request on through the chain unchanged and returns whatever response the rest of the
 * chain produces.
 */
package com.ixsatra.easy.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 参数加密：服务器收的是明文参数，请求原样发出。
 */
public class ParameterEncryptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
