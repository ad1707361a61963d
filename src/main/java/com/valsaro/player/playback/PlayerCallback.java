/*
 * PlayerManager implements this and sets itself as the provider's callback.
 */
package com.valsaro.player.playback;

import com.valsaro.player.model.PlayInfo;

/**
 * 数据源取到播放信息后回调，what：1预告片，0其它
 */
public interface PlayerCallback {

	void onPlayInfo(PlayInfo info, int what);
}
