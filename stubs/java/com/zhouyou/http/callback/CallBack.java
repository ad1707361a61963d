package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/** Stand-in for RxEasyHttp's CallBack: the steps of a request, delivered on the main thread. */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
