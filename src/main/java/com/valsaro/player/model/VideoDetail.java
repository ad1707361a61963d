/*
 * Read-only holder: every field is private with a getter, no setters exist and nothing in the
 * class assigns them, so each reads 0 or null unless set from outside this class.
 */
package com.valsaro.player.model;

/**
 * 视频详情（下载用）：是否允许下载、各清晰度的m3u8地址和大小、专辑信息
 */
public class VideoDetail {

	private int downloadCheck;
	private int isDownload;
	private int ipLimit;
	/**
	 * Each quality tier is a URL followed by its file size: normal, high, super, original.
	 */
	private String normalUrl;
	/**
	 * Sizes are long, so values above the int limit of 2147483647 fit.
	 */
	private long normalFileSize;
	private String highUrl;
	private long highFileSize;
	private String superUrl;
	private long superFileSize;
	private String originalUrl;
	private long originalFileSize;
	private long aid;
	private int cid;
	private long crid;
	private String title;
	private String videoIcon;
	private String backupIcon;
	private String cateCode;
	private String area;
	private int areaId;
	private long tvId;
	private int totalDuration;
	private String albumName;
	private int ji;
	private int totalVideoCount;

	public int getDownloadCheck() {
		return downloadCheck;
	}

	/**
	 * Returns the raw int flag with no conversion to boolean.
	 */
	public int getIsDownload() {
		return isDownload;
	}

	public int getIpLimit() {
		return ipLimit;
	}

	public String getNormalUrl() {
		return normalUrl;
	}

	public long getNormalFileSize() {
		return normalFileSize;
	}

	public String getHighUrl() {
		return highUrl;
	}

	public long getHighFileSize() {
		return highFileSize;
	}

	public String getSuperUrl() {
		return superUrl;
	}

	public long getSuperFileSize() {
		return superFileSize;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public long getOriginalFileSize() {
		return originalFileSize;
	}

	public long getAid() {
		return aid;
	}

	public int getCid() {
		return cid;
	}

	public long getCrid() {
		return crid;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoIcon() {
		return videoIcon;
	}

	public String getBackupIcon() {
		return backupIcon;
	}

	public String getCateCode() {
		return cateCode;
	}

	public String getArea() {
		return area;
	}

	public int getAreaId() {
		return areaId;
	}

	public long getTvId() {
		return tvId;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public String getAlbumName() {
		return albumName;
	}

	public int getJi() {
		return ji;
	}

	public int getTotalVideoCount() {
		return totalVideoCount;
	}
}
