/*
 * Page with a title bar and an embedded ZyWebView child fragment that loads a link. setTitle and
 * setLink take effect only if called before onBindView, which reads both fields. An empty title
 * falls back to a fixed default, and an empty link falls back to CommonUtils.makeUrl built from
 * that same text. onBackPressed returns the web view's goBack result, or false before the web view
 * exists.
 */
package com.cydaza.easy.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;

import butterknife.BindView;

import com.ixsatra.easy.base.BaseFragment;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.web.ZyWebView;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.view.TitleLayout;

public class MiddleFragment extends BaseFragment
{
	private String titleStr;
	private String linkStr;
	private ZyWebView zyWebView;

	@BindView(R.id.title_middle)
	TitleLayout titleLayout;

	public MiddleFragment setTitle(String title)
	{
		if (TextUtils.isEmpty(title))
		{
			this.titleStr = "视频";
		}
		else
		{
			this.titleStr = title;
		}
		return this;
	}

	public MiddleFragment setLink(String linkAddress)
	{
		if (TextUtils.isEmpty(linkAddress))
		{
			linkStr = CommonUtils.makeUrl("视频");
		}
		else
		{
			linkStr = linkAddress;
		}
		return this;
	}

	@Override
	protected void onBindView()
	{
		titleLayout.setTitle(titleStr);
		titleLayout.setOnBackClickListener(new TitleLayout.OnBackClickListener()
		{
			@Override
			public void onBackClick()
			{
				// The activity can be null once the fragment is detached, and in that case the tap
				// is ignored.
				Activity activity = getActivity();
				if (activity != null)
				{
					activity.onBackPressed();
				}
			}
		});
		zyWebView = new ZyWebView().loadUrl(linkStr).setMenuHide();
		// Placed into container_middle of this fragment's layout, as a child that goes with it.
		getChildFragmentManager().beginTransaction().add(R.id.container_middle, zyWebView).commit();
	}

	public boolean onBackPressed()
	{
		if (zyWebView != null)
		{
			return zyWebView.goBack();
		}
		return false;
	}

	@Override
	protected void onDestroyOther()
	{

	}

	@Override
	protected Object getContentView()
	{
		return R.layout.fragment_middle;
	}
}
