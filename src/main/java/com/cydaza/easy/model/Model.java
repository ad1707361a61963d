package com.cydaza.easy.model;

import android.os.Handler;
import android.os.Looper;

import com.cydaza.easy.model.cell.Cell;

import java.util.Map;

/**
 * Base of every model: requestData loads a cell, responseData hands it to the callback on the main thread.
 */
public abstract class Model<T extends Cell> {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private CallBack<T> callBack;

	public abstract void requestData(Map<String, String> params, boolean isRefresh);

	protected void responseData(final T cell) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (callBack != null) callBack.callBack(cell);
		} else {
			HANDLER.post(() -> {
				if (callBack != null) callBack.callBack(cell);
			});
		}
	}

	public void setCallBack(CallBack<T> callBack) {
		this.callBack = callBack;
	}

	public void destroy() {
		callBack = null;
	}

	public interface CallBack<T> {
		void callBack(T t);
	}
}
