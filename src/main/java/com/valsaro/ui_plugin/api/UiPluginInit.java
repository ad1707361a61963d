package com.valsaro.ui_plugin.api;

/**
 * Start and end of the player UI plugin. It holds nothing yet, so close has nothing to release.
 */
public class UiPluginInit {

	public static void close() {
	}
}
