/*
 * Tab that lists downloads still in progress. It binds a DownloadingAdapter with itself as the
 * callback, requests "downloading" tasks, and shows the empty view when none come back. Every
 * refresh reloads this list, and a type-1 refresh is also passed on to the callback set through
 * setCallBack, which the download screen sets to the downloaded tab. On destroy it unregisters,
 * from each task the adapter holds, the listener registered under DownloadInit's tag for that
 * task.
 */
package com.cydaza.easy.ui.download;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.lzy.okserver.download.DownloadTask;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.adapter.DownloadingAdapter;

import java.util.List;

public class DownloadingFragment extends DownloadFragment implements IRefreshCallBack
{
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.nothing)
	View nothing;
	@BindView(R.id.nothing_tip)
	TextView nothingTip;

	private DownloadingAdapter downloadingAdapter;
	/**
	 * This is optional. While it is null, type-1 refreshes reload only this tab.
	 */
	private IRefreshCallBack iRefreshCallBack;

	public DownloadingFragment setCallBack(IRefreshCallBack iRefreshCallBack)
	{
		this.iRefreshCallBack = iRefreshCallBack;
		return this;
	}

	@Override
	protected String getDataType()
	{
		return "downloading";
	}

	@Override
	protected void dispatchData(List<DownloadTask> list)
	{
		// 判空
		if (downloadingAdapter == null)
		{
			return;
		}
		// 是否有数据
		LogUtil.d("Download", "Downloading list=" + list);
		// Same rule as the downloaded tab: a non-empty list replaces the rows, while null or an
		// empty list clears them and shows the empty view.
		if (list != null && list.size() != 0)
		{
			downloadingAdapter.setNewData(list);
			if (nothing != null)
			{
				nothing.setVisibility(View.GONE);
			}
		}
		else
		{
			downloadingAdapter.setNewData(null);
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
		downloadingAdapter = new DownloadingAdapter().setCallBack(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(downloadingAdapter);
		requestData();
	}

	@Override
	protected void onDestroyOther()
	{

		// The rows' listeners go with the list, so a later change only updates the task.
		for (DownloadTask task : downloadingAdapter.getData())
		{
			// The tag is rebuilt per task with DownloadInit.createListenerTag, so it matches only
			// if it was built the same way when the listener was registered.
			task.unRegister(DownloadInit.createListenerTag(task));
		}
	}

	@Override
	protected Object getContentView()
	{
		return R.layout.fragment_downloading;
	}

	@Override
	public void onRefresh(int type)
	{
		LogUtil.d("Download", "Downloading type=" + type);
		// 请求数据
		requestData();
		// 回调
		if (type == 1 && iRefreshCallBack != null)
		{
			// Only type 1 is passed on. Other types, for example 0, reload this tab alone.
			iRefreshCallBack.onRefresh(1);
		}
	}
}
