/*
 * Holds the final status code and body, plus mutable cache metadata: when it was saved, how long
 * it stays valid, and the parsed result attached after parsing.
 */
package com.sohu.lib.net.request;

import java.io.Serializable;

/**
 * 网络返回的原始数据; DefaultCache stores it serialized, with its save time and valid interval.
 */
public class NetworkResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public final byte[] data;

    private long saveTime;

    private int validInterval;

    /**
     * Set by the dispatcher after a successful parse and before caching; it is serialized along
     * with the rest of the object.
     */
    private Object parsedData;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * @param validInterval 有效时长，单位秒
     */
    public void setValidInterval(int validInterval) {
        this.validInterval = validInterval;
    }

    public boolean isExpired() {
        // The long multiplier keeps large intervals from overflowing int; e.g. saved at 1000 ms
        // with 5 s, it stays valid up to 6000 ms and is expired after.
        return saveTime + validInterval * 1000L < System.currentTimeMillis();
    }

    public Object getParsedData() {
        return parsedData;
    }

    public void setParsedData(Object parsedData) {
        this.parsedData = parsedData;
    }
}
