/*
 * Process-wide singleton fanning events out to two listener lists; CopyOnWriteArrayList lets
 * listeners register or unregister, even during dispatch, without breaking an iteration in
 * progress, and addIfAbsent keeps one entry per listener.
 */
package com.valsaro.player.playback;

import com.valsaro.api.SohuScreenView;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把播放和界面事件分发给所有注册的监听者，在调用线程上同步分发
 */
public class PlayEventBus implements PlayEventSource, DisplayEventSource {

	private static final PlayEventBus instance = new PlayEventBus();
	/**
	 * Each dispatch iterates a snapshot, so a listener added during onNotify first receives the
	 * next event.
	 */
	private final CopyOnWriteArrayList<PlayEventListener> playListeners = new CopyOnWriteArrayList<PlayEventListener>();
	private final CopyOnWriteArrayList<DisplayEventListener> displayListeners = new CopyOnWriteArrayList<DisplayEventListener>();

	public static PlayEventBus getInstance() {
		return instance;
	}

	@Override
	public void register(PlayEventListener listener) {
		// addIfAbsent compares with equals, so registering the same listener twice changes
		// nothing.
		playListeners.addIfAbsent(listener);
	}

	@Override
	public void unregister(PlayEventListener listener) {
		playListeners.remove(listener);
	}

	@Override
	public void register(DisplayEventListener listener) {
		displayListeners.addIfAbsent(listener);
	}

	@Override
	public void unregister(DisplayEventListener listener) {
		displayListeners.remove(listener);
	}

	public void onNotify(int what, int extra) {
		for (PlayEventListener listener : playListeners) {
			// An exception thrown by one listener stops delivery to the listeners after it.
			listener.onNotify(what, extra);
		}
	}

	public void onError(int what, int extra) {
		for (PlayEventListener listener : playListeners) {
			listener.onError(what, extra);
		}
	}

	/**
	 * 画面由各播放器的SohuSurfaceView自行适配，这里只记录
	 */
	public void onVideoSizeChanged(BasePlayer player, int width, int height) {
		Logger.debug("PlayEventBus", "onVideoSizeChanged " + width + "x" + height);
	}

	public void resetScreen() {
		for (DisplayEventListener listener : displayListeners) {
			listener.resetScreen();
		}
	}

	/**
	 * A null screen view is passed on to every display listener as is.
	 */
	public void setScreenView(SohuScreenView screenView) {
		for (DisplayEventListener listener : displayListeners) {
			listener.setScreenView(screenView);
		}
	}
}
