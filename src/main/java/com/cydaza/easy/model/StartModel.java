/*
 * Loads the online start-screen records from cloud storage, sorted on their order field, and
 * copies the first non-null one into a StartBean held by a StartCell. The callback passes the cell
 * to responseData even when the list is null, empty or all null. In that case setStartBean is
 * never called on the cell.
 */
package com.cydaza.easy.model;

import android.net.Uri;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.model.bean.StartBean;
import com.cydaza.easy.model.bean.droi.DroiStartBean;
import com.cydaza.easy.model.cell.StartCell;

import java.util.List;
import java.util.Map;

public class StartModel extends Model<StartCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		DroiQuery.Builder.newBuilder().cloudStorage().query(DroiStartBean.class).where(
				DroiCondition.eq("online", true))
				.orderBy("order", false)
				.build().runQueryInBackground(new DroiQueryCallback<DroiStartBean>() {
			@Override
			public void result(List<DroiStartBean> list, DroiError droiError) {
				LogUtil.d("StartModel", "droiError=" + droiError.toString() + " list=" + list);
				StartCell startCell = new StartCell();
				if (list != null) {
					// only the first non-null entry is used
					for (DroiStartBean droiStartBean : list) {
						if (droiStartBean == null) continue;
						// The image stays null when the record has no icon or the icon yields no
						// URI.
						Uri image = null;
						if (droiStartBean.icon != null) image = droiStartBean.icon.getUri();
						// Fields are copied as they are, except the icon, which is converted from
						// a Uri to its string form.
						startCell.setStartBean(new StartBean()
								.setType(droiStartBean.type)
								.setUrl(droiStartBean.url)
								.setImage(image == null ? null : image.toString())
								.setCustom(droiStartBean.custom)
								.setNumber(droiStartBean.number)
								.setMiddle(droiStartBean.middle)
								.setLink(droiStartBean.link)
						);
						break;
					}
				}
				responseData(startCell);
			}
		});
	}
}
