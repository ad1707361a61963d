/*
 * One entry of an ad list, parsed from a JSON object like any AdItem.
 */
package com.sohu.common.ads.sdk.model;

import com.sohu.common.ads.display.model.AdItem;

import org.json.JSONObject;

/**
 * 广告列表中的一条
 */
public class AdsResponse extends AdItem {

    public AdsResponse(JSONObject json) {
        super(json);
    }
}
