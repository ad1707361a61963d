/*
 * Queries the online button records from cloud storage, sorted on their order field, and maps each
 * one into a SpecialBtnBean. The icon's URI is turned into a string for the bean. The beans are
 * collected in one SpecialBtnCell, which the background callback delivers through responseData.
 */
package com.cydaza.easy.model;

import android.net.Uri;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.model.bean.SpecialBtnBean;
import com.cydaza.easy.model.bean.droi.DroiBtnBean;
import com.cydaza.easy.model.cell.SpecialBtnCell;

import java.util.List;
import java.util.Map;

public class SpecialBtnModel extends Model<SpecialBtnCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		DroiQuery.Builder.newBuilder().cloudStorage().query(DroiBtnBean.class).where(
				DroiCondition.eq("online", true))
				.orderBy("order", false)
				.build().runQueryInBackground(new DroiQueryCallback<DroiBtnBean>() {
			@Override
			public void result(List<DroiBtnBean> list, DroiError droiError) {
				LogUtil.d("SpecialBtnModel", "droiError=" + droiError.toString() + " list=" + list);
				SpecialBtnCell cell = new SpecialBtnCell();
				// Unlike SearchHotModel and StartModel, this code calls responseData only inside
				// this branch, so a null list produces no response at all and the caller receives
				// no cell.
				if (list != null) {
					for (DroiBtnBean droiBtnBean : list) {
						// A missing icon or a null URI gives the bean a null icon string.
						Uri uri = droiBtnBean.icon == null ? null : droiBtnBean.icon.getUri();
						cell.addBean(new SpecialBtnBean()
								.setIcon(uri == null ? null : uri.toString())
								.setTitle(droiBtnBean.title)
								.setType(droiBtnBean.type)
								.setUrl(droiBtnBean.url));
					}
					responseData(cell);
				}
			}
		});
	}
}
