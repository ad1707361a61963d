/*
 * Answers play info requests for PlayerDataProvider: null once the provider is released, a
 * local-only answer for items with a local path, and otherwise the result of a JsonRequest made on
 * the calling thread.
 */
package com.valsaro.player.playback;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigManager;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.protocol.JsonRequest;
import com.valsaro.player.tools.Logger;

import org.json.JSONObject;

import java.util.Collections;

class PlayItemListenerImpl implements PlayItemListener {

	final PlayerDataProvider provider;

	PlayItemListenerImpl(PlayerDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public JSONObject requestPlayInfo(PlayItem item) {
		// A released provider no longer asks the server.
		if (provider.released.get()) {
			return null;
		}
		String localPath = item.getBuilder().getLocalPath();
		if (localPath != null) {
			// 已下载的视频不问服务器，清晰度5为本地
			return new JSONObject(Collections.singletonMap("urls", Collections.singletonMap("5", localPath)));
		}
		Logger.debug("PlayerDataProvider", "requestPlayInfo vid=" + item.getVid());
		// With vid 42, site 1 and config version 7 the path is playinfo?vid=42&site=1&sver=7.
		return new JsonRequest(AppContext.getContext(), "playinfo?vid=" + item.getVid() + "&site=" + item.getBuilder().getSite()
				+ "&sver=" + ConfigManager.getInstance().getVersion()).request();
	}
}
