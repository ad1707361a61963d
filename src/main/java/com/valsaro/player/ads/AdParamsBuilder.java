/*
 * Builds the query parameters for a pre-roll ad request as string pairs. The constructor requires
 * site, cid and offline; the rest are optional chained setters.
 */
package com.valsaro.player.ads;

import java.util.HashMap;

/**
 * 前贴广告请求参数
 */
public class AdParamsBuilder {

    /**
     * Keys are the request names, so setDuration(120) stores "du"="120". Setting a key twice keeps
     * the last value.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();

    /**
     * @param offline 1：离线下载的视频
     */
    public AdParamsBuilder(int site, int cid, int offline) {
        params.put("site", String.valueOf(site));
        params.put("cid", String.valueOf(cid));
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
        // A null cateCode is stored as a null value, whereas the numeric setters always store a
        // string.
        params.put("catecode", cateCode);
        return this;
    }

    /**
     * @param duration 视频时长（秒）
     */
    public AdParamsBuilder setDuration(long duration) {
        params.put("du", String.valueOf(duration));
        return this;
    }

    public AdParamsBuilder setAreaId(int areaId) {
        params.put("areaid", String.valueOf(areaId));
        return this;
    }

    public AdParamsBuilder setTvId(long tvId) {
        params.put("tvid", String.valueOf(tvId));
        return this;
    }

    public HashMap<String, String> build() {
        // Returns a copy, so later setter calls do not change maps already built.
        return new HashMap<String, String>(params);
    }
}
