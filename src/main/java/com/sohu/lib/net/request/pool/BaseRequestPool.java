package com.sohu.lib.net.request.pool;

import android.content.Context;
import android.os.Handler;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.util.HttpLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each mProcessState flag marks one dispatcher slot; true means a thread owns that slot.
 */
public abstract class BaseRequestPool {

	/**
	 * current state of every {@link NetworkDispatcher}, this var is only
	 * modified when the thread is created or finished
	 */
	protected AtomicBoolean[] mProcessState;

	/**
	 * handler for pass result or error to UI thread, for network request may
	 * return from the thread other then UI thread
	 */
	public static Handler mHandler = new Handler();

	protected Context context;

	public BaseRequestPool(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	protected boolean isRequestCanceled(DataRequest request) {
		if (request.isCanceled()) {
			HttpLog.debug(request, "request " + request + " canceled");
			return true;
		}
		return false;
	}

	protected abstract String getDefaultCacheDir() ;
	
	/**
	 * A dispatcher calls this on exit, so addTask can claim the slot again through compareAndSet.
	 */
	protected void resetProcessState(int index) {
		mProcessState[index].set(false);
	}

	/**
	 * Runnables run on the looper of the thread that first loaded this class, because the static
	 * handler binds to it then.
	 */
	public final void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}


}
