package com.ixvirex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvirex.sdk.DroiError;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Droi cloud store's DroiQuery: a local store, one JSON array file per table
 * (&lt;setting "droi.store.dir"&gt;/&lt;@DroiObjectName&gt;.json); the query filters, orders and maps records
 * on a background thread and answers on the main thread. "{base}" in a record stands for the setting
 * "droi.base.url" (the stand-in server).
 */
public class DroiQuery {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Builder builder;

    private DroiQuery(Builder builder) {
        this.builder = builder;
    }

    @SuppressWarnings("unchecked")
    public <T> void runQueryInBackground(DroiQueryCallback<T> callback) {
        new Thread(() -> {
            List<T> list = null;
            DroiError error;
            try {
                list = (List<T>) run();
                error = new DroiError(null);
            } catch (Exception e) {
                error = new DroiError(e.toString());
            }
            List<T> result = list;
            DroiError resultError = error;
            MAIN.post(() -> callback.result(result, resultError));
        }, "DroiQuery").start();
    }

    private List<Object> run() throws Exception {
        Class<?> type = builder.type;
        DroiObjectName name = type.getAnnotation(DroiObjectName.class);
        File table = new File(System.getProperty("droi.store.dir"), (name == null ? type.getSimpleName() : name.value()) + ".json");
        String text = new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8);
        JsonArray records = JsonParser.parseString(text.replace("{base}", System.getProperty("droi.base.url", ""))).getAsJsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : records) {
            if (builder.where.matches(record.getAsJsonObject())) found.add(record.getAsJsonObject());
        }
        Comparator<JsonObject> order = Comparator.comparing(r -> r.get(builder.orderBy), Comparator.nullsFirst(DroiQuery::compare));
        found.sort(builder.ascending ? order : order.reversed());
        List<Object> list = new ArrayList<>();
        for (JsonObject record : found) {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                JsonElement value = record.get(field.getName());
                if (!field.isAnnotationPresent(DroiExpose.class) || value == null || value.isJsonNull()) continue;
                field.set(bean, field.getType() == DroiFile.class ? new DroiFile(value.getAsString()) : GSON.fromJson(value, field.getGenericType()));
            }
            list.add(bean);
        }
        return list;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.toString().compareTo(b.toString());
    }

    public static class Builder {

        private Class<?> type;
        private DroiCondition where;
        private String orderBy;
        private boolean ascending;

        public static Builder newBuilder() {
            return new Builder();
        }

        /** The cloud table store (the only store there is). */
        public Builder cloudStorage() {
            return this;
        }

        public Builder query(Class<? extends DroiObject> type) {
            this.type = type;
            return this;
        }

        public Builder where(DroiCondition where) {
            this.where = where;
            return this;
        }

        /** @param ascending false for descending order of the column */
        public Builder orderBy(String column, boolean ascending) {
            this.orderBy = column;
            this.ascending = ascending;
            return this;
        }

        public DroiQuery build() {
            return new DroiQuery(this);
        }
    }
}
