/*
 * Player event listener in which every method has an empty body. A subclass overrides only the
 * events it cares about and inherits silent no-ops for the rest, including onLoadFail, onError and
 * the ad and app-playback hooks.
 */
package com.valsaro.api;

/**
 * 播放器事件监听，按需覆盖
 */
public abstract class SohuPlayerMonitor {

	public void onStartLoading() {
	}

	public void onLoadSuccess() {
	}

	public void onLoadFail(SohuPlayerLoadFailure failure) {
	}

	public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
	}

	public void onPreparing() {
	}

	public void onPrepared() {
	}

	public void onPlay() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onBuffering(int percent) {
	}

	public void onProgressUpdated(int currentPosition, int duration) {
	}

	public void onComplete() {
	}

	public void onPlayOver(SohuPlayerItemBuilder item) {
	}

	public void onSkipHeader() {
	}

	public void onSkipTail() {
	}

	public void onDefinitionChanged() {
	}

	public void onError(SohuPlayerError error) {
	}

	public void onAppPlayStart() {
	}

	public void onAppPlayOver() {
	}

	public void onPausedAdvertClosed() {
	}
}
