/*
 * A single ad, parsed from one JSON object through the AdItem title and click fields.
 */
package com.sohu.common.ads.sdk.model;

import com.sohu.common.ads.display.model.AdItem;

import org.json.JSONObject;

/**
 * 单条广告
 */
public class AdCommon extends AdItem {

    public AdCommon(JSONObject json) {
        super(json);
    }
}
