/*
 * Drives the search page. A Presenter fetches hot words into the AutoTextLayout, and the inherited
 * LocalFragment loading with type "SearchWord" delivers stored search history to dispatchData for
 * the list. SearchLayout reports what the input holds through onInput, which records the state and
 * relabels the button. search() then acts on that state: it either closes the page or saves the
 * input to history and opens it in the X5 activity. delete() clears the history and reloads it,
 * and onResume reloads it on every return to the page.
 */
package com.cydaza.easy.ui.search;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.SearchWordBean;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.SettingUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.SearchHotModel;
import com.cydaza.easy.model.bean.SearchHotBean;
import com.cydaza.easy.model.cell.SearchHotCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.adapter.SearchWordAdapter;
import com.cydaza.easy.ui.local.LocalFragment;
import com.cydaza.easy.ui.view.AutoTextLayout;
import com.cydaza.easy.ui.view.SearchLayout;

import java.util.List;

public class SearchFragment extends LocalFragment implements SearchLayout.OnInputListener{
	@BindView(R.id.auto_text_layout) AutoTextLayout autoTextLayout;
	@BindView(R.id.recycler_view) RecyclerView recyclerView;
	@BindView(R.id.search_layout)
	SearchLayout searchLayout;
	@BindView(R.id.search)
	TextView search;
	@BindView(R.id.hot_word_title)
	TextView hotWordTitle;
	@BindView(R.id.delete)
	View delete;

	private Presenter<SearchHotCell> presenter;

	/**
	 * These are the codes SearchLayout passes to onInput; searchStatus starts as empty, so before
	 * any typing the button acts as cancel.
	 */
	private static final int STATUS_EMPTY = 0;
	private static final int STATUS_WORD = 1;
	private static final int STATUS_LINK = 2;
	private int searchStatus = STATUS_EMPTY;
	private SearchWordAdapter searchAdapter;

	@Override protected Object getContentView() {
		return R.layout.fragment_search;
	}

	@Override
	protected String getDataType() {
		// Handed to LocalFragment as its data type; whatever list it later delivers goes straight
		// into the search-word adapter in dispatchData.
		return "SearchWord";
	}

	@Override
	protected void dispatchData(List list, boolean isFirstRequest) {
		// Before onBindView creates the adapter, or with a null list, nothing changes; an empty
		// list still runs and hides the header and clear button.
		if (searchAdapter == null || list == null) {
			return;
		}
		searchAdapter.setNewData(list);
		// The header and clear button are visible only while at least one entry exists: 0 entries
		// hides both, 3 entries shows both.
		switch (searchAdapter.getData().size()) {
			case 0:
				if (hotWordTitle != null) {
					hotWordTitle.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
				}
				break;
			default:
				if (hotWordTitle != null) {
					hotWordTitle.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
				}
				break;
		}

	}

	@Override protected void onBindView() {
		searchLayout.setListener(this);
		searchAdapter = new SearchWordAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(searchAdapter);

		// On a response, the click and text listeners are attached before setTextList hands over
		// the cell's list.
		presenter = new Presenter<SearchHotCell>(
				new SearchHotModel(),
				new Presenter.Listener<SearchHotCell>() {
					@Override public void responseData(SearchHotCell cell) {
						LogUtil.d("SearchFragment", "cell=" + cell);
						// The response can arrive after unbind has nulled the view, in which case
						// it is dropped.
						if (autoTextLayout != null) {
							autoTextLayout.setListener(new
									AutoTextLayout.OnTextClickListener() {
										@Override public void onTextClick(int position) {
											if (autoTextLayout != null) {
												SearchHotBean bean = (SearchHotBean) autoTextLayout.getData(position);
												UmengUtils.getLabelEvent()
														.event(UmengUtils.toEvent(1302000))
														.label(bean.getHotWord())
														.commit();
												// hotType picks the action: 1 opens the hot URL in
												// the browser, 2 downloads it, 3 opens it in the
												// image viewer, 4 opens it in the together page, and
												// any unlisted type searches the hot word itself.
												switch (bean.getHotType()) {
													case 1:
														StartActivityUtils.startX5Activity(getContext(),
																CommonUtils.makeUrl(bean.getHotUrl()));
														break;
													case 2:
														DownloadInit.downloadTask(DownloadInit.DOWNLOAD_TYPE_SELF, bean.getHotUrl(), bean.getHotWord());
														break;
													case 3:
														StartActivityUtils.startImageActivity(getContext(), bean.getHotUrl());
														break;
													case 4:
														StartActivityUtils.startTogetherActivity(getContext(), bean.getHotUrl());
														break;
													default:
														StartActivityUtils.startX5Activity(getContext(),
																CommonUtils.makeUrl(bean.getHotWord()));
														break;
												}
											}
										}
									})
									.setListener(new AutoTextLayout.GetTextListener() {
										// Each hot item is displayed by its hotWord; null is
										// returned once the view is unbound.
										@Override public String getText(int position) {
											if (autoTextLayout == null) {
												return null;
											}
											SearchHotBean bean = (SearchHotBean) autoTextLayout.getData(position);
											return bean.getHotWord();
										}
									})
									.setTextList(cell.getList());
						}
					}
				});
		presenter.requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes words saved by search() appear when the user comes back
		// from the opened page.
		requestFirst();
	}

	@Override
	protected void onDestroyOther() {
		if (presenter != null) {
			// presenter is null if onBindView never ran.
			presenter.destroy();
		}
	}

	/**
	 * A status outside the three codes leaves both searchStatus and the cancel, search or visit
	 * label unchanged.
	 */
	@Override public void onInput(int status) {
		switch (status) {
			case STATUS_EMPTY:
				searchStatus = STATUS_EMPTY;
				if (search != null) {
					search.setText("取消");
				}
				break;
			case STATUS_WORD:
				searchStatus = STATUS_WORD;
				if (search != null) {
					search.setText("搜索");
				}
				break;
			case STATUS_LINK:
				searchStatus = STATUS_LINK;
				if (search != null) {
					search.setText("访问");
				}
				break;
		}
	}

	/**
	 * Each press first logs event 1301000 labelled with the current button text; the word and link
	 * branches differ only in that label.
	 */
	@OnClick(R.id.search) @Override public void search() {
		switch (searchStatus) {
			// The soft keyboard is hidden before the host activity is finished.
			case STATUS_EMPTY:
				umengStatistics("取消");
				if (searchLayout != null) {
					searchLayout.hideSoftInput();
				}
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
				break;
			case STATUS_WORD:
				umengStatistics("搜索");
				String word = searchLayout.getInput();
				// History is written unless the no-history setting is on; each entry stores the
				// raw input with the current time in milliseconds and a null first field.
				if (!SettingUtils.isNoHistory()) {
					DaoHelper.insert(new SearchWordBean(null, word, System.currentTimeMillis()));
				}
				StartActivityUtils.startX5Activity(getContext(), CommonUtils.makeUrl(word));
				break;
			case STATUS_LINK:
				umengStatistics("访问");
				String link = searchLayout.getInput();
				if (!SettingUtils.isNoHistory()) {
					DaoHelper.insert(new SearchWordBean(null, link, System.currentTimeMillis()));
				}
				StartActivityUtils.startX5Activity(getContext(), CommonUtils.makeUrl(link));
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by all three button states, so the label alone tells them apart in the statistics.
	 */
	private void umengStatistics(String label) {
		UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1301000))
				.label(label).commit();
	}

	/**
	 * After clearing stored search words, requestFirst reloads the now empty list, and
	 * dispatchData then hides the header and clear button.
	 */
	@OnClick(R.id.delete)
	public void delete() {
		DaoHelper.clearSW();
		requestFirst();
	}
}
