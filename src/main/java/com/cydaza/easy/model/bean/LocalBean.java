/*
 * Holds one group of local records whose type is one of TYPE_HR, TYPE_BM or TYPE_SW, matching its
 * history-record, bookmark and search-word lists. Plain getters and setters store and return each
 * list, with no checks.
 */
package com.cydaza.easy.model.bean;

import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.db.SearchWordBean;

import java.util.List;

public class LocalBean extends Bean {
	public static final int TYPE_HR = 1;
	public static final int TYPE_BM = 0;
	public static final int TYPE_SW = 2;
	/**
	 * -1 matches none of the three type constants, so an unset type can be told apart from
	 * TYPE_BM, which is 0.
	 */
	private int type = -1;// 类型
	private List<HistoryRecordBean> hrList;// 历史记录
	private List<BookMarkBean> bmList;// 书签
	private List<SearchWordBean> swList;// 搜索词条

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<HistoryRecordBean> getHrList() {
		return hrList;
	}

	public void setHrList(List<HistoryRecordBean> hrList) {
		this.hrList = hrList;
	}

	public List<BookMarkBean> getBmList() {
		return bmList;
	}

	public void setBmList(List<BookMarkBean> bmList) {
		this.bmList = bmList;
	}

	public List<SearchWordBean> getSwList() {
		return swList;
	}

	public void setSwList(List<SearchWordBean> swList) {
		this.swList = swList;
	}

	@Override
	public String toString() {
		return "LocalBean{" +
			"type=" + type +
			", hrList=" + hrList +
			", brList=" + bmList +
			", swList=" + swList +
			'}';
	}
}
