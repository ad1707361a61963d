/*
 * Holds the start-screen data that StartModel copies from the first non-null cloud record: a type
 * code, a URL, an image string, and the custom, number, middle and link strings. Every setter
 * returns the bean so StartModel builds it in one chained expression, and toString lists all seven
 * fields.
 */
package com.cydaza.easy.model.bean;

public class StartBean extends Bean {
	private int type;
	private String url;
	private String image;
	private String custom;
	private String number;
	private String middle;
	private String link;

	public int getType() {
		return type;
	}

	public StartBean setType(int type) {
		this.type = type;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public StartBean setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The image is the string form of the record's icon URI, or null when the record had no icon
	 * or the icon gave no URI.
	 */
	public StartBean setImage(String image) {
		this.image = image;
		return this;
	}

	public String getCustom() {
		return custom;
	}

	public StartBean setCustom(String custom) {
		this.custom = custom;
		return this;
	}

	public String getNumber() {
		return number;
	}

	public StartBean setNumber(String number) {
		this.number = number;
		return this;
	}

	public String getMiddle() {
		return middle;
	}

	public StartBean setMiddle(String middle) {
		this.middle = middle;
		return this;
	}

	public String getLink() {
		return link;
	}

	public StartBean setLink(String link) {
		this.link = link;
		return this;
	}

	@Override
	public String toString() {
		return "StartBean{" +
			"type=" + type +
			", url='" + url + '\'' +
			", image='" + image + '\'' +
			", custom='" + custom + '\'' +
			", number='" + number + '\'' +
			", middle='" + middle + '\'' +
			", link='" + link + '\'' +
			'}';
	}
}
