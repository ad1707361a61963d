/*
 * Tab that lists finished downloads. After its views are bound, it sets the empty-state tip,
 * attaches a DownloadedAdapter in a vertical list and requests "downloaded" tasks through the base
 * presenter. Results arrive in dispatchData, which either fills the adapter or clears it and shows
 * the empty view. It acts as the refresh callback for its own adapter and for the downloading tab,
 * and any refresh reloads the list.
 */
package com.cydaza.easy.ui.download;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixsatra.easy.log.LogUtil;
import com.lzy.okserver.download.DownloadTask;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.adapter.DownloadedAdapter;

import java.util.List;

public class DownloadedFragment extends DownloadFragment implements IRefreshCallBack
{
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.nothing)
	View nothing;
	@BindView(R.id.nothing_tip)
	TextView nothingTip;

	private DownloadedAdapter downloadedAdapter;

	@Override
	protected String getDataType()
	{
		return "downloaded";
	}

	@Override
	protected void dispatchData(List<DownloadTask> list)
	{
		// 判空
		if (downloadedAdapter == null)
		{
			// Data that arrives before onBindView has created the adapter is dropped, not kept for
			// later.
			return;
		}
		// 是否有数据
		if (list != null && list.size() != 0)
		{
			// A non-empty list, for example three tasks, replaces the rows and hides the empty
			// view. Null or an empty list clears the rows and shows the empty view.
			downloadedAdapter.setNewData(list);
			if (nothing != null)
			{
				nothing.setVisibility(View.GONE);
			}
		}
		else
		{
			downloadedAdapter.setNewData(null);
			if (nothing != null)
			{
				nothing.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onBindView()
	{
		nothingTip.setText("暂无下载记录");
		downloadedAdapter = new DownloadedAdapter().setCallBack(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(downloadedAdapter);
		requestData();
	}

	@Override
	protected void onDestroyOther()
	{

	}

	@Override
	protected Object getContentView()
	{
		return R.layout.fragment_downloaded;
	}

	@Override
	public void onRefresh(int type)
	{
		LogUtil.d("Download", "Downloaded type=" + type);
		// The type is only logged; every type triggers the same reload.
		requestData();
	}
}
