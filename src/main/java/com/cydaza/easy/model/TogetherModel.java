/*
 * Queries the online records of one requested type from cloud storage, sorted on their order
 * field. It maps each record's title and URL into a TogetherBean inside one TogetherCell, which is
 * delivered through responseData.
 */
package com.cydaza.easy.model;

import android.text.TextUtils;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.model.bean.TogetherBean;
import com.cydaza.easy.model.bean.droi.DroiTogetherBean;
import com.cydaza.easy.model.cell.TogetherCell;

import java.util.List;
import java.util.Map;

public class TogetherModel extends Model<TogetherCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		String type = null;
		if (params != null) {
			type = params.get("type");
		}
		// The type filter falls back to "0" when params is null or its "type" value is missing or
		// empty. For example, null params and {type=""} both query type "0", while {type="5"}
		// queries "5".
		DroiQuery.Builder.newBuilder().cloudStorage().query(DroiTogetherBean.class).where(
				DroiCondition.eq("online", true).and(DroiCondition.eq("type", TextUtils.isEmpty(type) ? "0" : type)))
				.orderBy("order", false)
				.build().runQueryInBackground(new DroiQueryCallback<DroiTogetherBean>() {
			@Override
			public void result(List<DroiTogetherBean> list, DroiError droiError) {
				LogUtil.d("TogetherModel", "droiError=" + droiError.toString() + " list=" + list);
				TogetherCell togetherCell = new TogetherCell();
				// responseData sits inside this check, so a null list sends no cell.
				if (list != null) {
					for (DroiTogetherBean droiTogetherBean : list) {
						togetherCell.addBean(new TogetherBean().setTitle(droiTogetherBean.title).setUrl(droiTogetherBean.url));
					}
					responseData(togetherCell);
				}
			}
		});
	}
}
