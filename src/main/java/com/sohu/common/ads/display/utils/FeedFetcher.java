package com.sohu.common.ads.display.utils;

import com.sohu.common.ads.display.model.FeedItem;
import com.sohu.common.ads.sdk.util.NetUtil;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Fetches the feed ads by GET url?params, a JSON array. Throws when the request or the parse fails.
 */
public class FeedFetcher {
    private static FeedFetcher instance = new FeedFetcher();

    public static FeedFetcher getInstance() {
        return instance;
    }

    public ArrayList<FeedItem> fetch(String url, String params) throws Exception {
        JSONArray array = new JSONArray(NetUtil.get(url, params));
        ArrayList<FeedItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new FeedItem(array.getJSONObject(i)));
        }
        return list;
    }
}
