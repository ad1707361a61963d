/*
 * Parses a play info JSON object once into final fields; missing numbers default to 0 through
 * optInt, and a missing urls object leaves the map empty, so isEmpty is true.
 */
package com.valsaro.player.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 播放信息：各清晰度的地址、时长、片头片尾时间（毫秒）
 */
public class PlayInfo {

	/**
	 * TreeMap keeps definitions in ascending key order, which getDefinitions relies on.
	 */
	private final TreeMap<Integer, String> urls = new TreeMap<Integer, String>();
	private final int duration;
	private final int headTime;
	private final int tailTime;

	PlayInfo(JSONObject data) {
		duration = data.optInt("duration");
		headTime = data.optInt("head");
		tailTime = data.optInt("tail");
		JSONObject map = data.optJSONObject("urls");
		if (map != null) {
			for (Iterator<String> keys = map.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every key must parse as an integer or Integer.valueOf throws
				// NumberFormatException; for {"2":"a","1":"b"} the definitions come out as 1, 2.
				urls.put(Integer.valueOf(key), map.optString(key));
			}
		}
	}

	public boolean isEmpty() {
		return urls.isEmpty();
	}

	public String getUrl(int definition) {
		return urls.get(definition);
	}

	/**
	 * 支持的清晰度，从低到高
	 */
	public List<Integer> getDefinitions() {
		return new ArrayList<Integer>(urls.keySet());
	}

	public int getDuration() {
		return duration;
	}

	public int getHeadTime() {
		return headTime;
	}

	public int getTailTime() {
		return tailTime;
	}
}
