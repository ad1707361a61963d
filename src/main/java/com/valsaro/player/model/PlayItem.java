/*
 * Wraps an item builder and, once setItemListener has run, the play info, limitPlay and cid
 * fetched for it; before that, or when the fetch returned null, playInfo is null, both ints are 0,
 * getAdParams returns null and canPlayAt returns false.
 */
package com.valsaro.player.model;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.ads.AdParamsBuilder;
import com.valsaro.player.playback.PlayItemListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 播放列表中的一项，播放信息由数据源的加载线程取回
 */
public class PlayItem implements LimitPlayItem {

	private final SohuPlayerItemBuilder builder;
	private PlayInfo playInfo;
	private int limitPlay;
	private int cid;

	PlayItem(SohuPlayerItemBuilder builder) {
		this.builder = builder;
	}

	/**
	 * 绑定到数据源，并在调用线程上请求播放信息；请求失败时播放信息为null
	 */
	public void setItemListener(PlayItemListener listener) {
		JSONObject data = listener.requestPlayInfo(this);
		// A null response also resets limitPlay and cid to 0, replacing values from any earlier
		// call.
		limitPlay = data == null ? 0 : data.optInt("limitPlay");
		cid = data == null ? 0 : data.optInt("cid");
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

	public int getCid() {
		return cid;
	}

	/**
	 * 前贴广告请求参数，没有播放信息时为null
	 */
	public HashMap<String, String> getAdParams() {
		if (playInfo == null) {
			return null;
		}
		// Duration goes from milliseconds to whole seconds by integer division, so 95500 ms
		// becomes 95.
		return new AdParamsBuilder(builder.getSite(), cid, 0).setVid(getVid()).setAid(builder.getAid())
				.setDuration(playInfo.getDuration() / 1000).build();
	}

	/**
	 * 位置（毫秒）是否在视频时长内
	 */
	public boolean canPlayAt(int position) {
		return playInfo != null && position >= 0 && position < playInfo.getDuration();
	}
}
