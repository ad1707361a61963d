/*
 * Fetches a JSON object from the video server at Constants.apiUrl() plus the given path and
 * returns its data object.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.config.Constants;

import org.json.JSONObject;

/**
 * 视频服务器上的JSON（{"status":200,"data":{...}}），返回data
 */
public class JsonRequest extends BaseProtocol<JSONObject> {

    private final String path;

    public JsonRequest(Context context, String path) {
        super(context);
        this.path = path;
    }

    @Override
    public String getRequestUrl() {
        return Constants.apiUrl() + path;
    }

    @Override
    public JSONObject parseResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // A status other than 200, or a data value that is missing or not an object, gives null; a
        // body that is not JSON throws from the constructor.
        return json.optInt("status") == 200 ? json.optJSONObject("data") : null;
    }
}
