/*
 * PlayItem.setItemListener calls this on its own thread and parses the result.
 */
package com.valsaro.player.playback;

import com.valsaro.player.model.PlayItem;

import org.json.JSONObject;

/**
 * 播放项向数据源请求播放信息，失败返回null
 */
public interface PlayItemListener {

	JSONObject requestPlayInfo(PlayItem item);
}
