package com.cydaza.easy.model.bean;

/**
 * A news channel: chaid is sent back as the "chaid" of the channel's news requests.
 */
public class ClassifyWordBean extends Bean {
	private String chaid;// 频道编号
	private String chaname;// 频道名称

	public String getChaid() {
		return chaid;
	}

	public void setChaid(String chaid) {
		this.chaid = chaid;
	}

	public String getChaname() {
		return chaname;
	}

	public void setChaname(String chaname) {
		this.chaname = chaname;
	}

	@Override
	public String toString() {
		return "ClassifyWordBean{" +
			"chaid='" + chaid + '\'' +
			", chaname='" + chaname + '\'' +
			'}';
	}
}
