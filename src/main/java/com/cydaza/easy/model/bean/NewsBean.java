/*
 * Carries one news item and acts as a multi-type list entry. getItemType returns show_type, and
 * the TYPE_SINGLE, TYPE_BIG, TYPE_THREE and TYPE_NONE constants name values for that field.
 * getImageUrl reads the image URLs by index.
 */
package com.cydaza.easy.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class NewsBean extends Bean implements MultiItemEntity {
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_BIG = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_NONE = 4;
	private boolean read = false;// 是否已读
	private String h5url;// url
	private int nid;// 唯一编号
	private int show_type;// 类型
	private int chaid;// 频道编号
	private String title;// 标题
	private long pubtime;// 发表时间
	private String author;// 作者
	private List<String> show_img;// 内容图片
	/**
	 * Defaults to -1 rather than 0, so an unset value differs from one explicitly set to 0.
	 */
	private int is_ads = -1;// 是否为广告

	public int getIs_ads() {
		return is_ads;
	}

	public void setIs_ads(int is_ads) {
		this.is_ads = is_ads;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public int getChaid() {
		return chaid;
	}

	public void setChaid(int chaid) {
		this.chaid = chaid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getPubtime() {
		return pubtime;
	}

	public void setPubtime(long pubtime) {
		this.pubtime = pubtime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public List<String> getShow_img() {
		return show_img;
	}

	public void setShow_img(List<String> show_img) {
		this.show_img = show_img;
	}

	/**
	 * Returns null instead of throwing when there is no image list or the index is out of range.
	 * For example, with two images, indices 0 and 1 return URLs, while -1 and 2 return null.
	 */
	public String getImageUrl(int i) {
		if (show_img == null) return null;
		if (i < show_img.size() && i >= 0) return show_img.get(i);
		return null;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public String toString() {
		return "NewsBean{" +
			"read=" + read +
			", h5url='" + h5url + '\'' +
			", nid=" + nid +
			", show_type=" + show_type +
			", chaid=" + chaid +
			", title='" + title + '\'' +
			", pubtime=" + pubtime +
			", author='" + author + '\'' +
			", show_img=" + show_img +
			", is_ads=" + is_ads +
			'}';
	}

	/**
	 * Returns show_type unchanged, so any value outside the four TYPE constants is still passed on
	 * as its own item type.
	 */
	@Override
	public int getItemType() {
		return show_type;
	}
}
