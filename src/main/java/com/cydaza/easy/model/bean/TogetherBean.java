/*
 * Holds one title and URL pair that TogetherModel builds from each matching cloud record. Setters
 * return the bean for chaining.
 */
package com.cydaza.easy.model.bean;

public class TogetherBean extends Bean {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public TogetherBean setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public TogetherBean setUrl(String url) {
		this.url = url;
		return this;
	}

	@Override
	public String toString() {
		return "TogetherBean{" +
			"title='" + title + '\'' +
			", url='" + url + '\'' +
			'}';
	}
}
