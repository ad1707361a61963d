package com.cydaza.easy.model;

import com.ixsatra.easy.net.NetCallBack;
import com.ixsatra.easy.net.NetError;
import com.ixsatra.easy.net.NetRequest;
import com.cydaza.easy.model.bean.NewsBean;
import com.cydaza.easy.model.cell.NewsCell;

import java.util.List;
import java.util.Map;

/**
 * Loads one page of a channel's news ("chaid" param) into a NewsCell: status 1 with rows, 2 past the
 * end, 0 on failure. A refresh asks for page 1, any other request for the page after the last one
 * loaded.
 */
public class NewsModel extends Model<NewsCell> {
	private int page = 0;

	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		final int next = isRefresh ? 1 : page + 1;
		NetRequest.newInstance().url("news")
				.param("chaid", params.get("chaid"))
				.param("page", String.valueOf(next))
				.callBack(new NetCallBack<List<NewsBean>>() {
			@Override
			public void onSuccess(List<NewsBean> list) {
				NewsCell cell = new NewsCell();
				cell.setPage(next);
				if (list == null || list.isEmpty()) {
					cell.setStatus(2);
				} else {
					// The page is kept only when rows arrive, so a failed or empty page is asked for again.
					page = next;
					cell.setStatus(1);
					cell.setList(list);
				}
				responseData(cell);
			}

			@Override
			public void onError(NetError error) {
				NewsCell cell = new NewsCell();
				cell.setPage(next);
				responseData(cell);
			}
		}).request();
	}
}
