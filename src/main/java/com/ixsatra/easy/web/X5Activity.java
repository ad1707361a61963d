/*
 * Activity that hosts a ZyWebView fragment and sends it the URL from its launching intent. When
 * the intent carries no data URI, the URL falls back to NetUtil.SOU_GOU_SEARCH. The back key first
 * walks back through the web history. A new intent reuses the same fragment and loads the new URL.
 */
package com.ixsatra.easy.web;

import android.content.Intent;
import android.view.KeyEvent;

import com.ixsatra.easy.R;
import com.ixsatra.easy.net.NetUtil;
import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.statistics.UmengUtils;

/**
 * 承载网页fragment的Activity
 */
public class X5Activity extends BaseActivity {

    private ZyWebView zyWebView;

    @Override
    protected Object getContentView() {
        return R.layout.x5_activity_layout;
    }

    @Override
    protected void initOther() {
        // Records an analytics event each time the activity is set up.
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1400000))
                .label("普通页面")
                .commit();
        // setUrl only stores the URL; the fragment loads it at the end of its onBindView, once its
        // WebView exists.
        zyWebView = new ZyWebView().setUrl(getWebUrl());
        getSupportFragmentManager().beginTransaction().add(R.id.web_view_content, zyWebView).commit();

    }

    private String getWebUrl() {
        try {
            // getData() is null when the intent has no URI; the resulting exception is caught and
            // the fallback URL is used.
            return getIntent().getData().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return NetUtil.SOU_GOU_SEARCH;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the key only when the WebView actually went back; otherwise the default
            // handling runs.
            if (zyWebView.goBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Must come before getWebUrl, which reads getIntent(), or the old URL would load again.
        setIntent(intent);
        zyWebView.loadUrl(getWebUrl());
    }

    @Override
    protected void destroyOther() {
        zyWebView = null;
    }


    @Override
    protected boolean useButterKnife() {
        return false;
    }

}
