package com.valsaro.player.playback;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigManager;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.protocol.JsonRequest;
import com.valsaro.player.tools.Logger;

import org.json.JSONObject;

class PlayItemListenerImpl implements PlayItemListener {

	final PlayerDataProvider provider;

	PlayItemListenerImpl(PlayerDataProvider provider1) {
		provider = provider1;
	}

	@Override
	public JSONObject requestPlayInfo(PlayItem item) {
		// A released provider no longer asks the server.
		if (provider.released.get()) {
			return null;
		}
		Logger.debug("PlayerDataProvider", "requestPlayInfo vid=" + item.getVid());
		return new JsonRequest(AppContext.getContext(), "playinfo?vid=" + item.getVid() + "&site=" + item.getBuilder().getSite()
				+ "&sver=" + ConfigManager.getInstance().getVersion()).request();
	}
}
