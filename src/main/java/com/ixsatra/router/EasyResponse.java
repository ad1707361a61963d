/*
 * Result holder that router sends return: a status code, a text description and an arbitrary
 * payload, filled through chained setters.
 */
package com.ixsatra.router;

/**
 * 数据响应类，发送消息后返回对应的执行结果
 */
public class EasyResponse {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;

    /**
     * Defaults to 0, which equals CODE_FAIL, until setCode is called.
     */
    private int code;
    private String desc;
    private Object data;

    public static EasyResponse create() {
        return new EasyResponse();
    }

    public int getCode() {
        return code;
    }

    /**
     * Each setter returns this, so calls chain as create().setCode(...).setDesc(...).
     */
    public EasyResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public EasyResponse setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public Object getData() {
        return data;
    }

    public EasyResponse setData(Object data) {
        this.data = data;
        return this;
    }
}
