/*
 * Links a Model to a Listener: it gathers request parameters and a refresh flag, hands them to the
 * model, and relays each cell the model returns. Parameters come from param calls or a whole map,
 * and refresh() marks only the next request. The flag resets after every requestData call, while
 * the parameters stay for later calls. destroy tears down the model and drops the listener.
 */
package com.cydaza.easy.presenter;

import com.cydaza.easy.model.Model;
import com.cydaza.easy.model.cell.Cell;

import java.util.HashMap;
import java.util.Map;

public class Presenter<T extends Cell> {

    private Model<T> model;
    private Listener<T> listener;
    private Map<String, String> tempParams;
    private boolean tempRefresh = false;

    public Presenter(Model<T> model, final Listener<T> listener) {
        this.model = model;
        this.model.setCallBack(new Model.CallBack<T>() {
            @Override
            public void callBack(T cell) {
                // The listener field is read when each callback arrives, not captured once. After
                // destroy nulls it, late results are dropped quietly.
                if (Presenter.this.listener != null) {
                    Presenter.this.listener.responseData(cell);
                }
            }
        });
        this.listener = listener;
    }

    public Presenter<T> requestData() {
        if (model != null) {
            model.requestData(tempParams, tempRefresh);
        }
        // Refresh applies to a single request: refresh().requestData() sends true, and a following
        // requestData() sends false.
        tempRefresh = false;
        return this;
    }

    public Presenter<T> requestData(Map<String, String> map) {
        // The map replaces any pairs gathered by param. Later param calls write into this same
        // caller map.
        this.tempParams = map;
        requestData();
        return this;
    }

    public Presenter<T> param(String key, String value) {
        if (tempParams == null) {
            tempParams = new HashMap<>();
        }
        tempParams.put(key, value);
        return this;
    }

    public Presenter<T> refresh() {
        tempRefresh = true;
        return this;
    }

    /**
     * 销毁model并释放listener
     */
    public void destroy() {
        if (model != null) {
            model.destroy();
            model = null;
        }
        listener = null;
    }

    public interface Listener<T extends Cell> {
        void responseData(T t);
    }
}
