/*
 * Makes one "channel" request per call and ignores both params and isRefresh. Whatever the
 * outcome, the result goes out through responseData, which delivers the cell on the main thread.
 */
package com.cydaza.easy.model;

import com.ixsatra.easy.net.NetCallBack;
import com.ixsatra.easy.net.NetError;
import com.ixsatra.easy.net.NetRequest;
import com.cydaza.easy.model.bean.ClassifyWordBean;
import com.cydaza.easy.model.cell.ClassifyWordCell;

import java.util.List;
import java.util.Map;

/**
 * Loads the news channels from the app server into a ClassifyWordCell: status 1 with channels, 2 with
 * none, 0 on failure.
 */
public class ClassifyWordModel extends Model<ClassifyWordCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		NetRequest.newInstance().url("channel").callBack(new NetCallBack<List<ClassifyWordBean>>() {
			@Override
			public void onSuccess(List<ClassifyWordBean> list) {
				ClassifyWordCell cell = new ClassifyWordCell();
				// A null body counts as empty, so a status-2 cell carries whatever list came back,
				// null or empty.
				cell.setStatus(list == null || list.isEmpty() ? 2 : 1);
				cell.setList(list);
				responseData(cell);
			}

			@Override
			public void onError(NetError error) {
				// The bare cell keeps Cell's default status 0 and a null list, which is what marks
				// the failure.
				responseData(new ClassifyWordCell());
			}
		}).request();
	}
}
