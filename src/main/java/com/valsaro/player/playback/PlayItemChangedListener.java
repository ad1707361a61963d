/*
 * Receives the builder of the new current item and its index.
 */
package com.valsaro.player.playback;

import com.valsaro.api.SohuPlayerItemBuilder;

/**
 * 当前播放项改变回调，在新项开始播放之前
 */
public interface PlayItemChangedListener {

	void onPlayItemChanged(SohuPlayerItemBuilder item, int index);
}
