/*
 * Screen with two swipeable tabs, one for downloads in progress and one for finished downloads,
 * each a fragment. The downloading tab is given the downloaded tab as its refresh callback, so a
 * type-1 refresh there also reloads the finished list. The tab helper built here is released on
 * destroy.
 */
package com.cydaza.easy.ui.download;


import butterknife.OnClick;

import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.base.TabHelper;
import com.ixsatra.easy.base.ZyFPAdapter;
import com.ixsatra.easy.statistics.UmengUtils;
import com.cydaza.easy.R;

public class DownloadActivity extends BaseActivity
{
	private TabHelper tabHelper;

	@Override
	protected Object getContentView()
	{
		return R.layout.activity_download;
	}

	@Override
	protected void initOther()
	{
		// 流量统计
		UmengUtils.getEvent().event(UmengUtils.toEvent(1700000)).commit();

		// Created first so that one instance serves both as the second tab and as the first tab's
		// callback.
		DownloadedFragment downloadedFragment = new DownloadedFragment();

		tabHelper = TabHelper.get()
				.addSTL(findViewById(R.id.tab_layout))
				.addVP(findViewById(R.id.view_pager))
				.addFPA(new ZyFPAdapter(getSupportFragmentManager())
						.addFT(new DownloadingFragment().setCallBack(downloadedFragment), "下载中")
						.addFT(downloadedFragment, "已下载")
						.commit())
				.bind();
	}

	/**
	 * The generated binding also calls this when the back view is tapped, so that view behaves
	 * like the system back key.
	 */
	@OnClick(R.id.back)
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void destroyOther()
	{
		if (tabHelper != null)
		{
			tabHelper.destroy();
		}
	}
}
