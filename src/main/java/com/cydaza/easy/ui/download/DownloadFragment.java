/*
 * Shared base for the two download lists. Each subclass names a data type, and a Presenter over
 * DownloadModel is created with that value as its "type" parameter. requestData() asks the
 * presenter for data. responseData passes the cell's list to dispatchData, so subclasses handle
 * results in one place.
 */
package com.cydaza.easy.ui.download;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixsatra.easy.base.BaseFragment;
import com.lzy.okserver.download.DownloadTask;
import com.cydaza.easy.model.DownloadModel;
import com.cydaza.easy.model.cell.DownloadCell;
import com.cydaza.easy.presenter.Presenter;

import java.util.List;

public abstract class DownloadFragment extends BaseFragment implements Presenter.Listener<DownloadCell>
{
	private Presenter<DownloadCell> mPresenter;

	protected abstract void dispatchData(List<DownloadTask> list);

	protected abstract String getDataType();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		mPresenter = new Presenter<>(new DownloadModel(),this);
		mPresenter.param("type", getDataType());

		super.onActivityCreated(savedInstanceState);
	}

	protected void requestData()
	{
		// 请求数据
		mPresenter.requestData();
	}

	@Override
	public void responseData(DownloadCell cell)
	{
		// Only status 1 passes the list on. Any other status, such as 0 or 2, becomes
		// dispatchData(null), which subclasses treat the same as an empty result.
		if (cell.getStatus()==1)
		{
			dispatchData(cell.getList());
		}
		else
		{
			dispatchData(null);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mPresenter.destroy();
		mPresenter = null;
	}
}
