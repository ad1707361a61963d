package com.cydaza.easy.model;

import android.database.SQLException;

import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.model.bean.LocalBean;
import com.cydaza.easy.model.cell.LocalCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the local store by the "type" param: "HistoryRecord" and "BookMark" page by page (a
 * refresh starts again at page 0), "SearchWord" as one whole list. Status 1 rows, 2 empty, 0 error.
 */
public class LocalModel extends Model<LocalCell> {
	private static final int PAGE_SIZE = 20;
	private int page = -1;
	// Time and id of the last record handed out: the next page starts below it.
	private long lastTime;
	private long lastId;
	// Day heading of the last history row handed out, so a day running on into the next page gets
	// no second heading.
	private String lastSubTitle;

	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		String type = params == null ? null : params.get("type");
		page = isRefresh ? 0 : page + 1;
		if (page == 0) {
			lastTime = Long.MAX_VALUE;
		}
		LocalBean localBean = new LocalBean();
		LocalCell localCell = new LocalCell();
		localCell.setPage(page);
		localCell.setLocalBean(localBean);
		try {
			int size = 0;
			if ("HistoryRecord".equals(type)) {
				List<HistoryRecordBean> list = DaoHelper.getHistoryRecords(lastTime, lastId, PAGE_SIZE);
				size = list.size();
				if (size > 0) {
					lastTime = list.get(size - 1).getTime();
					lastId = list.get(size - 1).getId();
				}
				localBean.setHrList(addDayTitles(list));
			} else if ("BookMark".equals(type)) {
				List<BookMarkBean> list = DaoHelper.getBookMarks(lastTime, lastId, PAGE_SIZE);
				size = list.size();
				if (size > 0) {
					lastTime = list.get(size - 1).getTime();
					lastId = list.get(size - 1).getId();
				}
				localBean.setBmList(list);
			} else if ("SearchWord".equals(type)) {
				localBean.setSwList(DaoHelper.getSearchWords());
				size = localBean.getSwList().size();
			}
			localCell.setStatus(size == 0 ? 2 : 1);
		} catch (SQLException e) {
			LogUtil.d("LocalModel", "e=" + e);
			localCell.setStatus(0);
		}
		responseData(localCell);
	}

	/**
	 * Puts a heading row (type 1, subTitle 今天 / 昨天 / the date) before the first record of each
	 * day.
	 */
	private List<HistoryRecordBean> addDayTitles(List<HistoryRecordBean> list) {
		if (page == 0) {
			lastSubTitle = null;
		}
		List<HistoryRecordBean> rows = new ArrayList<>();
		long today = CommonUtils.getTodayNewMillis();
		for (HistoryRecordBean bean : list) {
			String subTitle = bean.getTime() >= today ? "今天"
					: bean.getTime() >= today - 24 * 60 * 60 * 1000L ? "昨天"
					: CommonUtils.millis2Date(bean.getTime(), null);
			if (!subTitle.equals(lastSubTitle)) {
				HistoryRecordBean heading = new HistoryRecordBean(null, null, null, null, bean.getTime());
				heading.setType(1);
				heading.setSubTitle(subTitle);
				rows.add(heading);
				lastSubTitle = subTitle;
			}
			rows.add(bean);
		}
		return rows;
	}
}
