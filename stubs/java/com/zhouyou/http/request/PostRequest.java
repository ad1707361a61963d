package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpParams;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for RxEasyHttp's PostRequest: a form POST to the URL (relative to EasyHttp's base URL) on OkHttp,
 * retried on I/O failure as EasyHttp says, the body parsed into the proxy's envelope and unwrapped for the callback.
 */
public class PostRequest {

    private final String url;
    private HttpParams params = new HttpParams();
    private boolean timeStamp;

    public PostRequest(String url) {
        this.url = url;
    }

    /** Adds the send time (ms) as the "timeStamp" parameter. */
    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public PostRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        CallBack<T> callBack = proxy.getCallBack();
        callBack.onStart();
        // A network or parse failure reaches onError with code -1 in this stub, where RxEasyHttp
        // gives its own error codes by kind of failure.
        return Observable.fromCallable(() -> (ApiResult<T>) post(proxy.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) {
                        callBack.onSuccess(result.getData());
                        callBack.onCompleted();
                    } else {
                        callBack.onError(new ApiException(result.getMsg(), result.getCode()));
                    }
                }, e -> callBack.onError(e instanceof ApiException ? (ApiException) e : new ApiException(String.valueOf(e), -1)));
    }

    private Object post(Type type) throws Exception {
        EasyHttp http = EasyHttp.getInstance();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) form.add(e.getKey(), e.getValue());
        if (timeStamp) form.add("timeStamp", String.valueOf(System.currentTimeMillis()));
        Request request = new Request.Builder().url(HttpUrl.get(http.getBaseUrl()).resolve(url)).post(form.build()).build();
        for (int retry = 0; ; retry++) {
            try (Response response = http.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new ApiException(response.message(), response.code());
                return http.getConverterFactory().responseBodyConverter(type, new Annotation[0], null).convert(response.body());
            } catch (IOException e) {
                if (retry >= http.getRetryCount()) throw e;
                Thread.sleep(http.getRetryDelay(retry));
            }
        }
    }
}
