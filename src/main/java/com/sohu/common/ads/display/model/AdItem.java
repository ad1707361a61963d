package com.sohu.common.ads.display.model;

import org.json.JSONObject;

/**
 * One ad as the server sends it: {"title": ..., "click": landing page url}.
 */
public class AdItem {
    final String title;
    final String clickUrl;

    public AdItem(JSONObject json) {
        title = json.optString("title");
        clickUrl = json.optString("click");
    }

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
