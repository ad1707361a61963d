/*
 * Fetches one video's detail by vid, site and aid, and maps the data object onto VideoDetail with
 * Gson.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.valsaro.player.model.VideoDetail;

import org.json.JSONObject;

/**
 * 视频详情（{"status":200,"data":{...}}），地址可由系统属性valsaro.detail.url改写
 */
public class VideoDetailRequest extends BaseProtocol<VideoDetail> {

    private final long vid;
    private final int site;
    private final long aid;

    public VideoDetailRequest(Context context, long vid, int site, long aid) {
        super(context);
        this.vid = vid;
        this.site = site;
        this.aid = aid;
    }

    @Override
    public String getRequestUrl() {
        // With the default base, vid 5, site 1 and aid 7 give
        // .../download/detail?vid=5&site=1&aid=7.
        return System.getProperty("valsaro.detail.url", "http://api.valsaro.example/download/detail")
                + "?vid=" + vid + "&site=" + site + "&aid=" + aid;
    }

    @Override
    public VideoDetail parseResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONObject data = json.optJSONObject("data");
        // Null when the status is not 200 or data is absent; otherwise data is turned back into
        // text and Gson maps its keys onto VideoDetail's fields.
        return json.optInt("status") == 200 && data != null ? new Gson().fromJson(data.toString(), VideoDetail.class) : null;
    }
}
