package com.sohu.common.ads.sdk.util;

import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.model.AdsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches ads by GET url?params: one ad is a JSON object, a list a JSON array of them. Throws when
 * the request or the parse fails.
 */
public class AdDataFetcher {
    private static AdDataFetcher instance = new AdDataFetcher();

    public static AdDataFetcher getInstance() {
        return instance;
    }

    public AdCommon fetchAd(String url, String params) throws Exception {
        return new AdCommon(new JSONObject(NetUtil.get(url, params)));
    }

    public ArrayList<AdsResponse> fetchList(String url, String params) throws Exception {
        JSONArray array = new JSONArray(NetUtil.get(url, params));
        ArrayList<AdsResponse> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new AdsResponse(array.getJSONObject(i)));
        }
        return list;
    }
}
