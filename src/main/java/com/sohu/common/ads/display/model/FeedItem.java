/*
 * A feed ad, built from the same title and click fields as any AdItem.
 */
package com.sohu.common.ads.display.model;

import org.json.JSONObject;

/**
 * 图文广告
 */
public class FeedItem extends AdItem {

    public FeedItem(JSONObject json) {
        super(json);
    }
}
