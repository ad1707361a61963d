/*
 * Carries an action name and a key-value map of data; create() and the chaining setters build a
 * request in one expression.
 */
package com.ixsatra.router;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求数据类，发送消息时携带action及数据
 */
public class EasyRequest {

    private String action;
    private Map<String, Object> data = new HashMap<>();

    public static EasyRequest create() {
        return new EasyRequest();
    }

    public String getAction() {
        return action;
    }

    /**
     * Setters return this, so calls can be chained after create().
     */
    public EasyRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public EasyRequest setData(String key, Object value) {
        // A repeated key replaces the earlier value, as HashMap.put does.
        data.put(key, value);
        return this;
    }
}
