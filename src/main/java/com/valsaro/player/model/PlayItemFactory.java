/*
 * Converts between builders and items both ways: create picks TrailerPlayItem when the builder
 * reports a trailer, and the toBuilders overloads read each item's builder back.
 */
package com.valsaro.player.model;

import com.valsaro.api.SohuPlayerItemBuilder;

import java.util.ArrayList;

/**
 * SohuPlayerItemBuilder与PlayItem互转
 */
public class PlayItemFactory {

	public static PlayItem create(SohuPlayerItemBuilder builder) {
		return builder.isTrailer() ? new TrailerPlayItem(builder) : new PlayItem(builder);
	}

	public static ArrayList<PlayItem> createList(ArrayList<SohuPlayerItemBuilder> builders) {
		ArrayList<PlayItem> list = new ArrayList<PlayItem>();
		for (SohuPlayerItemBuilder builder : builders) {
			list.add(create(builder));
		}
		return list;
	}

	/**
	 * A null item maps to null.
	 */
	public static SohuPlayerItemBuilder toBuilders(PlayItem item) {
		return item == null ? null : item.getBuilder();
	}

	public static ArrayList<SohuPlayerItemBuilder> toBuilders(PlayItemList<PlayItem> list) {
		ArrayList<SohuPlayerItemBuilder> builders = new ArrayList<SohuPlayerItemBuilder>();
		// A null list gives an empty result, not null.
		if (list != null) {
			for (PlayItem item : list.toList()) {
				builders.add(item.getBuilder());
			}
		}
		return builders;
	}
}
