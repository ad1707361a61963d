package com.zhouyou.http.model;

/** Stand-in for RxEasyHttp's ApiResult: the JSON envelope of an answer; subclasses map it onto the server's field names. */
public abstract class ApiResult<T> {

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMsg();

    public abstract void setMsg(String msg);

    public abstract T getData();

    public abstract void setData(T data);

    public abstract boolean isOk();
}
