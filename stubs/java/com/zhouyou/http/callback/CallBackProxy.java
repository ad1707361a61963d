package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for RxEasyHttp's CallBackProxy: made as an anonymous subclass so that its type argument names
 * the envelope class; the data type comes from the callback's own type argument.
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {

    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The type to parse the body into, e.g. NetApiResult&lt;List&lt;NewsBean&gt;&gt;. */
    public Type getType() {
        Type envelope = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type owner = callBack.getClass().getGenericSuperclass();
        Type data = owner instanceof ParameterizedType ? ((ParameterizedType) owner).getActualTypeArguments()[0] : Object.class;
        return TypeToken.getParameterized(TypeToken.get(envelope).getRawType(), data).getType();
    }
}
