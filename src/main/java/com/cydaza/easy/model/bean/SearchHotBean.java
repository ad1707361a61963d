/*
 * Holds one hot-search entry's word, target URL and type code, as SearchHotModel fills them in.
 * Setters return the bean so they chain in a single expression.
 */
package com.cydaza.easy.model.bean;

public class SearchHotBean extends Bean {
	private String hotWord;
	private String hotUrl;
	private int hotType;

	public String getHotWord() {
		return hotWord;
	}

	public SearchHotBean setHotWord(String hotWord) {
		this.hotWord = hotWord;
		return this;
	}

	public String getHotUrl() {
		return hotUrl;
	}

	public SearchHotBean setHotUrl(String hotUrl) {
		this.hotUrl = hotUrl;
		return this;
	}

	public int getHotType() {
		return hotType;
	}

	public SearchHotBean setHotType(int hotType) {
		this.hotType = hotType;
		return this;
	}

	@Override
	public String toString() {
		return "SearchHotBean{" +
			"hotWord='" + hotWord + '\'' +
			", hotUrl='" + hotUrl + '\'' +
			", hotType=" + hotType +
			'}';
	}
}
