/*
 * Adds no state or behavior to PlayItem; only its type differs.
 */
package com.valsaro.player.model;

import com.valsaro.api.SohuPlayerItemBuilder;

/**
 * 预告片，播放时不带前贴广告
 */
public class TrailerPlayItem extends PlayItem {

	TrailerPlayItem(SohuPlayerItemBuilder builder) {
		super(builder);
	}
}
