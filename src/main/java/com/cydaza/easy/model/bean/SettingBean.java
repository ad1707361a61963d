/*
 * Describes one settings row by a title, a tip and a type that SettingModel sets to one of the
 * four TYPE constants. Setters return the bean for chaining.
 */
package com.cydaza.easy.model.bean;

public class SettingBean extends Bean {
	public static final int TYPE_NO_HISTORY = 0;
	public static final int TYPE_ABOUT = 1;
	public static final int TYPE_SELF_UPDATE = 2;
	public static final int TYPE_CUSTOM = 3;
	/**
	 * -1 lies outside the four TYPE values, so a bean whose type was never set matches none of
	 * them.
	 */
	private int type = -1;// 类型
	private String title;// 题目
	private String tip;// 提示

	public int getType() {
		return type;
	}

	public SettingBean setType(int type) {
		this.type = type;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public SettingBean setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTip() {
		return tip;
	}

	public SettingBean setTip(String tip) {
		this.tip = tip;
		return this;
	}

	@Override
	public String toString() {
		return "SettingBean{" +
			"type=" + type +
			", title='" + title + '\'' +
			", tip='" + tip + '\'' +
			'}';
	}
}
