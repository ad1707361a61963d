/*
 * Describes one video to play. Title, aid, vid and site are fixed at construction, while the
 * trailer flag and the local path are optional chained setters that return the same instance.
 */
package com.valsaro.api;

/**
 * 一个待播放视频的描述
 */
public class SohuPlayerItemBuilder {

	private final String title;
	private final long aid;
	private final long vid;
	private final int site;
	private boolean trailer;
	/**
	 * Null until setLocalPath is called. The setters change this instance, so one builder shared
	 * by two callers sees both callers' changes.
	 */
	private String localPath;

	public SohuPlayerItemBuilder(String title, long aid, long vid, int site) {
		this.title = title;
		this.aid = aid;
		this.vid = vid;
		this.site = site;
	}

	/**
	 * 标记为预告片
	 */
	public SohuPlayerItemBuilder setTrailer(boolean trailer) {
		this.trailer = trailer;
		return this;
	}

	/**
	 * 播放已下载的视频：本地m3u8的路径
	 */
	public SohuPlayerItemBuilder setLocalPath(String localPath) {
		this.localPath = localPath;
		return this;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getTitle() {
		return title;
	}

	public long getAid() {
		return aid;
	}

	public long getVid() {
		return vid;
	}

	public int getSite() {
		return site;
	}

	public boolean isTrailer() {
		return trailer;
	}
}
