/*
 * Hosts the search screen: it logs analytics event 1300000, adds a SearchFragment to the
 * container, and when the launching intent carries a non-empty "keyWord" extra it immediately
 * starts the X5 activity with the URL made from that word.
 */
package com.cydaza.easy.ui.search;

import android.text.TextUtils;

import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;

public class SearchActivity extends BaseActivity{
	@Override
	protected Object getContentView() {
		return R.layout.activity_search;
	}

	@Override
	protected void initOther() {
		//umeng统计
		UmengUtils.getEvent().event(UmengUtils.toEvent(1300000))
				.commit();

		SearchFragment fragment = new SearchFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		String word = getIntent().getStringExtra("keyWord");
		// A missing or empty extra skips the redirect, so the user stays on the fragment's input
		// screen.
		if (!TextUtils.isEmpty(word)) {
			StartActivityUtils.startX5Activity(this, CommonUtils.makeUrl(word));
		}
	}

	@Override
	protected void destroyOther() {

	}

}
