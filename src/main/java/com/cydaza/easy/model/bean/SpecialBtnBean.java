/*
 * Holds one button's icon string, title, URL and type code, as SpecialBtnModel copies them from a
 * cloud record. The icon is a URI in string form and is null when the record had no icon or no
 * URI.
 */
package com.cydaza.easy.model.bean;

public class SpecialBtnBean extends Bean {
	private String icon;
	private String title;
	private String url;
	private int type;

	public String getIcon() {
		return icon;
	}

	public SpecialBtnBean setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public SpecialBtnBean setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public SpecialBtnBean setUrl(String url) {
		this.url = url;
		return this;
	}

	public int getType() {
		return type;
	}

	public SpecialBtnBean setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public String toString() {
		return "SpecialBtnBean{" +
			"icon='" + icon + '\'' +
			", title='" + title + '\'' +
			", url='" + url + '\'' +
			", type=" + type +
			'}';
	}
}
