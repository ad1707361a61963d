/*
 * Caches one server JSON document. fetch starts at most one background request at a time, run
 * stores the result and clears the flag, and get returns null until a result arrives.
 */
package com.valsaro.player.config;

import com.valsaro.player.protocol.JsonRequest;
import com.valsaro.player.tools.TaskExecutor;

import org.json.JSONObject;

/**
 * 视频服务器上的一份JSON配置，首次fetch时在后台取回，之后缓存
 */
class RemoteJson implements Runnable {

	private final String path;
	private volatile JSONObject json;
	private boolean fetching;

	RemoteJson(String path) {
		this.path = path;
	}

	synchronized void fetch() {
		if (json == null && !fetching) {
			fetching = true;
			TaskExecutor.getInstance().execute(this);
		}
	}

	JSONObject get() {
		return json;
	}

	@Override
	public void run() {
		// If the request yields null, json stays null, so the next fetch tries again.
		json = new JsonRequest(AppContext.getContext(), path).request();
		synchronized (this) {
			fetching = false;
		}
	}
}
