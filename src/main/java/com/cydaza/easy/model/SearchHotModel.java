/*
 * Fetches the online hot-search records from cloud storage, sorted on their order field, and turns
 * each into a SearchHotBean inside one SearchHotCell. The query runs in the background, and its
 * result reaches the caller only through responseData in the callback.
 */
package com.cydaza.easy.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.model.bean.SearchHotBean;
import com.cydaza.easy.model.bean.droi.DroiHotBean;
import com.cydaza.easy.model.cell.SearchHotCell;

import java.util.List;
import java.util.Map;

public class SearchHotModel extends Model<SearchHotCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		DroiQuery.Builder.newBuilder().cloudStorage().query(DroiHotBean.class).where(
				DroiCondition.eq("online", true))
				.orderBy("order", false)
				.build().runQueryInBackground(new DroiQueryCallback<DroiHotBean>() {
			@Override
			public void result(List<DroiHotBean> list, DroiError droiError) {
				LogUtil.d("SearchHotModel", "droiError=" + droiError.toString() + " list=" + list);
				SearchHotCell searchHotCell = new SearchHotCell();
				// A null list still produces a response with an empty cell, so the caller is
				// answered even when the query returns nothing.
				if (list != null) {
					for (DroiHotBean hotBean : list) {
						searchHotCell.addBean(new SearchHotBean().setHotWord(hotBean.title).setHotUrl(hotBean.url).setHotType(hotBean.type));
					}
				}
				responseData(searchHotCell);
			}
		});
	}
}
