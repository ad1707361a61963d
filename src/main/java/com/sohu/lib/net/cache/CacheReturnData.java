package com.sohu.lib.net.cache;

/**
 * 缓存读取结果. originalData true means data is a raw NetworkResponse that still has to be
 * parsed; false means it is already the parsed object.
 */
public class CacheReturnData {

    private boolean success;

    private Object data;

    private boolean originalData = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isOriginalData() {
        return originalData;
    }

    public void setOriginalData(boolean originalData) {
        this.originalData = originalData;
    }
}
