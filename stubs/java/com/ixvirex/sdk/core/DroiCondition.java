package com.ixvirex.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Droi cloud store's DroiCondition: column equals value, joined with and. */
public class DroiCondition {

    private static final Gson GSON = new Gson();
    private final Map<String, Object> equals = new LinkedHashMap<>();

    public static DroiCondition eq(String column, Object value) {
        DroiCondition condition = new DroiCondition();
        condition.equals.put(column, value);
        return condition;
    }

    public DroiCondition and(DroiCondition other) {
        equals.putAll(other.equals);
        return this;
    }

    /** True when every column holds its value (same JSON type: a string "1" is not the number 1). */
    boolean matches(JsonObject record) {
        for (Map.Entry<String, Object> e : equals.entrySet()) {
            if (!GSON.toJsonTree(e.getValue()).equals(record.get(e.getKey()))) return false;
        }
        return true;
    }
}
