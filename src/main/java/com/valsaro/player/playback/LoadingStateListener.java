/*
 * Callbacks tagged with a LoadingState naming which request is loading.
 */
package com.valsaro.player.playback;

/**
 * 数据源加载状态回调
 */
public interface LoadingStateListener {

	void onStartLoading(LoadingState loadingState);

	void onLoadingComplete(LoadingState loadingState, Object data);

	void onLoadingFailed(LoadingState loadingState, int errorCode, String msg, Object extra);

	void notifyNextPreviousState(boolean hasPrevious, boolean hasNext);

	enum LoadingState {
		PLAY_INFO, NEXT, PREVIOUS, VIDEO_AT;

		public static LoadingState fromOrdinal(int ordinal) {
			// Indexes values() directly, so an ordinal outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException.
			return values()[ordinal];
		}
	}
}
