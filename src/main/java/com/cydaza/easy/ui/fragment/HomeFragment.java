/*
 * Home page with a six-column grid of special buttons above a tab strip and a pager of news
 * channels. Once the views are bound, it creates two presenters and requests the buttons and the
 * channel names together. The channel response builds one NewsFragment per channel and binds the
 * pager, while a failure status reports onLoadFail. refreshLoadData repeats both requests, and
 * bottomTabClickMore expands the app bar and asks the visible news tab to go back and refresh.
 */
package com.cydaza.easy.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixsatra.easy.base.BaseFragment;
import com.ixsatra.easy.base.TabHelper;
import com.ixsatra.easy.base.ZyFPAdapter;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.R;
import com.cydaza.easy.model.ClassifyWordModel;
import com.cydaza.easy.model.SpecialBtnModel;
import com.cydaza.easy.model.bean.ClassifyWordBean;
import com.cydaza.easy.model.cell.ClassifyWordCell;
import com.cydaza.easy.model.cell.SpecialBtnCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.adapter.SpecialBtnAdapter;
import com.cydaza.easy.ui.main.ILoadCallBack;

import java.util.List;

public class HomeFragment extends BaseFragment
{
	/**
	 * This callback receives onLoadStart here and onLoadFail on failure, and it is also passed to
	 * the first channel's NewsFragment. It may be null.
	 */
	private ILoadCallBack iLoadCallBack;
	private AppBarLayout appBarLayout;
	private TabHelper tabHelper;
	private SpecialBtnAdapter btnAdapter;

	private Presenter<ClassifyWordCell> classifyWordPresenter;
	private Presenter<SpecialBtnCell> specialBtnPresenter;

	public HomeFragment setCallBack(ILoadCallBack iLoadCallBack)
	{
		this.iLoadCallBack = iLoadCallBack;
		return this;
	}

	/**
	 * Before onBindView both presenters are null, so only onLoadStart is sent and nothing is
	 * requested.
	 */
	public void refreshLoadData()
	{
		if (iLoadCallBack != null)
		{
			iLoadCallBack.onLoadStart();
		}

		if (specialBtnPresenter != null)
		{
			specialBtnPresenter.requestData();
		}

		if (classifyWordPresenter != null)
		{
			classifyWordPresenter.requestData();
		}
	}

	@Override
	protected void onBindView()
	{
		appBarLayout = mRootView.findViewById(R.id.bar_layout);
		// 特殊按钮
		RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
		btnAdapter = new SpecialBtnAdapter();
		recyclerView.setAdapter(btnAdapter);
		// tab
		tabHelper = TabHelper.get()
				.addSTL(mRootView.findViewById(R.id.tab_layout))
				.addVP(mRootView.findViewById(R.id.view_pager));
		// The presenters must exist before the two requests below, which call them without null
		// checks.
		initPresenter();
		if (iLoadCallBack != null)
		{
			iLoadCallBack.onLoadStart();
		}
		// 开始请求数据
		specialBtnPresenter.requestData();
		classifyWordPresenter.requestData();
	}

	public void bottomTabClickMore()
	{
		// Does nothing before onBindView or before the channel tabs are bound. The expansion runs
		// 200 ms later, so appBarLayout is checked again when it runs.
		if (tabHelper == null || appBarLayout == null || tabHelper.getVP().getAdapter() == null)
		{
			return;
		}
		// 展开appBarLayout
		appBarLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (appBarLayout != null)
				{
					appBarLayout.setExpanded(true, true);
				}
			}
		}, 200);
		// 刷新当前newsFragment
		NewsFragment newsFragment = tabHelper.getF(tabHelper.getVP()
				.getCurrentItem());
		// The fragment for the pager's current page comes from the tab helper, and a null result
		// is tolerated.
		LogUtil.d("MoreClick", "newsFragment=" + newsFragment);
		if (newsFragment != null)
		{
			newsFragment.backAndRefreshList();
		}
	}

	@Override
	protected boolean useButterKnife()
	{
		// Views are looked up by hand in onBindView instead of through Butter Knife.
		return false;
	}

	@Override
	protected void onDestroyOther()
	{
		// Each presenter is destroyed and then nulled, so a later refreshLoadData finds them null
		// and requests nothing.
		if (specialBtnPresenter != null)
		{
			specialBtnPresenter.destroy();
			specialBtnPresenter = null;
		}
		if (classifyWordPresenter != null)
		{
			classifyWordPresenter.destroy();
			classifyWordPresenter = null;
		}
		if (tabHelper != null)
		{
			tabHelper.destroy();
		}
	}

	@Override
	protected Object getContentView()
	{
		return R.layout.fragment_home;
	}

	private void initPresenter()
	{
		specialBtnPresenter = new Presenter<>(new SpecialBtnModel(), new Presenter.Listener<SpecialBtnCell>()
		{
			@Override
			public void responseData(SpecialBtnCell cell)
			{
				// A null cell or a null list leaves the current buttons in place.
				if (cell == null || cell.getList() == null)
				{
					return;
				}
				if (btnAdapter != null)
				{
					btnAdapter.setNewData(cell.getList());
				}
			}
		});
		classifyWordPresenter = new Presenter<>(new ClassifyWordModel(), new Presenter.Listener<ClassifyWordCell>()
		{
			@Override
			public void responseData(ClassifyWordCell cell)
			{
				if (tabHelper == null)
				{
					return;
				}
				LogUtil.d("HomeFragment", "cell=" + cell);
				// Status 1 builds the channel tabs, and 0 or 2 report a failure. Any other value
				// does nothing, so onLoadStart gets no follow-up from this response.
				switch (cell.getStatus())
				{
					// getFragmentManager() is used rather than getChildFragmentManager(), so the
					// channel fragments are managed by the same manager that holds HomeFragment.
					case 1: // 有数据
						// 获取到activity的FragmentManager
						ZyFPAdapter adapter = new ZyFPAdapter(getFragmentManager());
						// 遍历数据
						List<ClassifyWordBean> list = cell.getList();
						// Only index 0 receives the load callback. For example, with channels A, B
						// and C, only A's fragment can report loading results.
						for (int i = 0; i < list.size(); i++)
						{
							ClassifyWordBean classifyWordBean = list.get(i);
							// 添加类型
							if (i == 0)
							{
								// 第一个分类带加载回调
								adapter.addFT(new NewsFragment().setCallBack(iLoadCallBack)
										.setClassify(classifyWordBean.getChaid()), classifyWordBean.getChaname());
							}
							else
							{
								adapter.addFT(new NewsFragment().setClassify(classifyWordBean.getChaid()), classifyWordBean.getChaname());
							}
						}
						adapter.commit();
						tabHelper.addFPA(adapter)
								.bind();
						tabHelper.getSTL()
								.onPageSelected(0);
						break;
					case 0:
						// 回调
						if (iLoadCallBack != null)
						{
							iLoadCallBack.onLoadFail();
						}
						break;
					case 2:
						// 回调
						if (iLoadCallBack != null)
						{
							iLoadCallBack.onLoadFail();
						}
						break;
				}
			}
		});
	}
}
