package com.valsaro.player.ads;

import java.util.HashMap;

/**
 * 广告请求参数
 */
public class AdParamsBuilder {

	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * @param offline 1为离线（下载）广告
	 */
	public AdParamsBuilder(int site, int position, int offline) {
		params.put("site", String.valueOf(site));
		params.put("pos", String.valueOf(position));
		params.put("offline", String.valueOf(offline));
	}

	public AdParamsBuilder setVid(long vid) {
		params.put("vid", String.valueOf(vid));
		return this;
	}

	public AdParamsBuilder setAid(long aid) {
		params.put("aid", String.valueOf(aid));
		return this;
	}

	public AdParamsBuilder setCateCode(String cateCode) {
		params.put("cateCode", cateCode);
		return this;
	}

	public AdParamsBuilder setDuration(int duration) {
		params.put("duration", String.valueOf(duration));
		return this;
	}

	public AdParamsBuilder setAreaId(int areaId) {
		params.put("areaId", String.valueOf(areaId));
		return this;
	}

	public AdParamsBuilder setTvId(long tvId) {
		params.put("tvId", String.valueOf(tvId));
		return this;
	}

	public HashMap<String, String> build() {
		return params;
	}
}
