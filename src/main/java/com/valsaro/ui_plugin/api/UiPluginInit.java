package com.valsaro.ui_plugin.api;

import com.valsaro.api.ValsaRoPlayer;

/**
 * Start and end of the player UI plugin: holds the player of the video tab until close releases it.
 */
public class UiPluginInit {

	private static ValsaRoPlayer player;

	public static ValsaRoPlayer open() {
		close();
		player = new ValsaRoPlayer();
		return player;
	}

	public static void close() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
