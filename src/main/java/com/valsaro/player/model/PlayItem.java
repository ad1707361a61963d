package com.valsaro.player.model;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.playback.PlayItemListener;

import org.json.JSONObject;

/**
 * 播放列表中的一项，播放信息由数据源的加载线程取回
 */
public class PlayItem implements ScreenSizeEvent {

	private final SohuPlayerItemBuilder builder;
	private PlayInfo playInfo;
	private int limitPlay;

	PlayItem(SohuPlayerItemBuilder builder) {
		this.builder = builder;
	}

	/**
	 * 绑定到数据源，并在调用线程上请求播放信息；请求失败时播放信息为null
	 */
	public void setItemListener(PlayItemListener listener) {
		JSONObject data = listener.requestPlayInfo(this);
		limitPlay = data == null ? 0 : data.optInt("limitPlay");
		playInfo = data == null ? null : new PlayInfo(data);
	}

	public PlayInfo getPlayInfo() {
		return playInfo;
	}

	@Override
	public int getLimitPlay() {
		return limitPlay;
	}

	public SohuPlayerItemBuilder getBuilder() {
		return builder;
	}

	public long getVid() {
		return builder.getVid();
	}

	/**
	 * 位置（毫秒）是否在视频时长内
	 */
	public boolean canPlayAt(int position) {
		return playInfo != null && position >= 0 && position < playInfo.getDuration();
	}
}
