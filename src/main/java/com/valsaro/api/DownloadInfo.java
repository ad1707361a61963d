/*
 * Holds one offline download task as a plain mutable record: DownloadTaskManager creates it in add
 * and keeps it in its map and queue, DownloadTask moves its state, and DownloadStore persists the
 * record as JSON through Gson. Gson maps fields by name, so renaming or retyping a field changes
 * the stored keys, and records written before the change no longer read back into that field. No
 * method validates or synchronizes anything. The same instance is shared between the manager's
 * callers and the download thread.
 */
package com.valsaro.api;

/**
 * 一个离线下载任务：视频、清晰度、地址、保存位置和进度
 * 状态：1等待，2下载中，3暂停，7完成，8失败
 */
public class DownloadInfo {

	/**
	 * Built by DownloadTaskManager.add as vid + "_" + site, so vid 123 on site 2 gives "123_2". It
	 * is also the preference key in DownloadStore, which is why one vid on one site yields only
	 * one task.
	 */
	private String taskId;
	private long vid;
	private int site;
	private long aid;
	private int cid;
	private long crid;
	/**
	 * Set from the value passed to add; DownloadTask.applyDefinition saves the record right after
	 * a fallback to another value.
	 */
	private int definition;
	private String downloadUrl;
	private long totalFileSize;
	private long downloadedSize;
	private float downloadProgress;
	/**
	 * State codes as listed above: add and resume write 1, DownloadTask.run writes 2 before
	 * downloading, pause writes 3, and failWithCode writes 8. DownloadTask.isDownloading tests for
	 * 2.
	 */
	private int downloadState;
	/**
	 * DownloadTaskManager.delete removes the directory new File(saveDir, saveFileName) only when
	 * saveFileName is non-null, so a task that never set it has no files removed.
	 */
	private String saveDir;
	private String saveFileName;
	private String sohuTvName;
	private String title;
	private String videoIconPath;
	private String cateCode;
	private String area;
	private int area_id;
	private long tv_id;
	private int total_duration;
	private String album_name;
	private int JI;
	private int total_video_count;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getCrid() {
		return crid;
	}

	public void setCrid(long crid) {
		this.crid = crid;
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public float getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getSohuTvName() {
		return sohuTvName;
	}

	public void setSohuTvName(String sohuTvName) {
		this.sohuTvName = sohuTvName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoIconPath() {
		return videoIconPath;
	}

	public void setVideoIconPath(String videoIconPath) {
		this.videoIconPath = videoIconPath;
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public long getTv_id() {
		return tv_id;
	}

	public void setTv_id(long tv_id) {
		this.tv_id = tv_id;
	}

	public int getTotal_duration() {
		return total_duration;
	}

	public void setTotal_duration(int total_duration) {
		this.total_duration = total_duration;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public int getJI() {
		return JI;
	}

	public void setJI(int JI) {
		this.JI = JI;
	}

	public int getTotal_video_count() {
		return total_video_count;
	}

	public void setTotal_video_count(int total_video_count) {
		this.total_video_count = total_video_count;
	}

	@Override
	public String toString() {
		// Prints only the identifying fields and the state, not sizes or paths.
		return "DownloadInfo{taskId=" + taskId + ", vid=" + vid + ", site=" + site + ", definition=" + definition + ", state=" + downloadState + "}";
	}
}
