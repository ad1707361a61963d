/*
 * Fragment that shows an X5 WebView with a title bar, back, forward, home and menu buttons, and a
 * progress bar. It is both the page-load listener and the chrome listener for the clients that
 * WebViewInitializerImpl creates. A page load clears the error flag, an error sets it, and
 * receiveTitle updates the title and writes history only when no error occurred. The end of a load
 * refreshes the forward button. setUrl and setMenuHide must be called before the view is bound,
 * because onBindView reads both and loads the URL last. onDestroyOther destroys the WebView and
 * detaches this fragment from the clients.
 */
package com.ixsatra.easy.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatra.easy.R;
import com.ixsatra.easy.base.BaseFragment;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.SettingUtils;
import com.ixsatra.router.AsyncCall;
import com.ixsatra.router.EasyRequest;
import com.ixsatra.router.EasyResponse;
import com.ixsatra.router.EasyRouter;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

/**
 * 描述：网页fragment
 */


public class ZyWebView extends BaseFragment implements IPageLoadListener, IPageLoadReceiveListener {
    /**
     * Set by onLoadError and cleared by onLoadStart; while it is true, receiveTitle saves no
     * history.
     */
    private boolean isLoadError = false;
    /**
     * True while the run to 100 is animating, so progress values of 80 or more do not restart it;
     * cleared in that animation's end callback.
     */
    private boolean isContinue = false;
    private WebView webView;
    private WebProgressBar webProgressBar;
    private TextView titleView;
    private WebViewInitializerImpl webViewInitializer;
    /**
     * Last requested URL; it holds a value given before binding until onBindView loads it.
     */
    private String url;
    /**
     * Cached at each onLoadEnd; the forward button ignores clicks while it is false.
     */
    private boolean canGoForward = false;
    private ImageView goForward;
    private boolean isMenuHide = false;
    /**
     * Kept so onDestroyOther can cancel a running fade.
     */
    private AnimationSet animation;

    /**
     * Has effect only before onBindView, the only place the flag is read.
     */
    public ZyWebView setMenuHide() {
        isMenuHide = true;
        return this;
    }

    @Override
    protected void onBindView() {
        // With the menu hidden, the progress bar moves to the top slot; otherwise the bottom bar
        // is used.
        if (isMenuHide) {
            mRootView.findViewById(R.id.menu_parent).setVisibility(View.GONE);
            mRootView.findViewById(R.id.progress_parent_bottom).setVisibility(View.GONE);
            mRootView.findViewById(R.id.progress_parent_top).setVisibility(View.VISIBLE);
            webProgressBar = mRootView.findViewById(R.id.progress_bar_top);
        } else {
            webProgressBar = mRootView.findViewById(R.id.progress_bar_bottom);
        }
        titleView = mRootView.findViewById(R.id.title);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button logs the same event code with its own second argument, from 1 for
                // back to 5 for menu.
                UmengUtils.getEvent().event(UmengUtils.toEvent(1401000, 3)).commit();
                EasyRouter.get().sendMessage(getActivity(), EasyRequest.create()
                        .setAction("MainApp")
                        .setData("search", "3"));
            }
        });

        mRootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.getEvent().event(UmengUtils.toEvent(1401000, 1)).commit();
                // With no web history left, falls back to the activity's own back handling.
                if (!goBack()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        goForward = mRootView.findViewById(R.id.pre);
        goForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value cached at the last onLoadEnd, not a live query.
                if (canGoForward) {
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1401000, 2)).commit();
                    goForward();
                }
            }
        });


        mRootView.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.getEvent().event(UmengUtils.toEvent(1401000, 4)).commit();
                EasyRouter.get().sendMessage(getActivity(), EasyRequest.create()
                        .setAction("MainApp")
                        .setData("home", "1"));
            }
        });

        mRootView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.getEvent().event(UmengUtils.toEvent(1401000, 5)).commit();
                // Title and URL are read at click time; the reply only reloads the page, and is
                // null-checked because the fragment may already be destroyed.
                String title = webView.getTitle();
                String url = webView.getUrl();
                String path = LoadWebIcon.createPathName(url);
                EasyRouter.get().sendMessage(getActivity(), EasyRequest.create()
                        .setAction("MainApp")
                        .setData("menu", "2")
                        .setData("title", title)
                        .setData("url", url)
                        .setData("icon", path), new AsyncCall() {
                    @Override
                    public void doCall(EasyResponse reply) {
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                });
            }
        });

        // initWebView must configure the settings before the clients are attached and before the
        // final loadUrl; this fragment is the listener for both clients.
        webViewInitializer = new WebViewInitializerImpl(this);
        webView = mRootView.findViewById(R.id.web_view);
        webViewInitializer.initWebView(webView);
        webView.setWebViewClient(webViewInitializer.initWebViewClient());
        webView.setWebChromeClient(webViewInitializer.initWebChromeClient());
        //JS监听操作
        webView.addJavascriptInterface(new JavaScriptListenerImpl(), "easy");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                LogUtil.dst("ZyWebView", "url=" + url, "userAgent=" + userAgent, "contentDisposition=" + contentDisposition, "mimeType=" + mimeType, "contentLength=" + contentLength);
                // Downloads are handed to DownloadInit as web-type tasks.
                DownloadInit.downloadTask(DownloadInit.DOWNLOAD_TYPE_WEB, url, mimeType);
            }
        });
        // Loads the URL stored by setUrl or by an earlier loadUrl call that ran before the WebView
        // existed.
        loadUrl(url);
    }

    @Override
    protected Object getContentView() {
        return R.layout.x5_fragment_layout;
    }

    @Override
    public void onLoadStart(WebView view, String url, Bitmap favicon) {
        isLoadError = false;
    }

    @Override
    public void onLoadEnd(WebView view, String url) {
        // goForward is null-checked because it is assigned only in onBindView.
        canGoForward = canGoForward();
        LogUtil.d("ZyWebView", "canGoForward=" + canGoForward);
        if (canGoForward) {
            if (goForward != null) {
                goForward.setImageResource(R.drawable.zy_web_pre);
            }
        } else {
            if (goForward != null) {
                goForward.setImageResource(R.drawable.zy_web_pre_not);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any other scheme, such as "tel:" or "mailto:", goes to the system ACTION_VIEW; if no app
        // handles it, the exception is caught. It returns true either way, so the WebView never
        // tries to load it.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLoadError(int errorCode) {
        isLoadError = true;
    }

    @Override
    public void receiveTitle(WebView view, String title) {
        // The title falls back to the URL, then to a "tap to search" placeholder.
        String url = view.getUrl();

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else if (!TextUtils.isEmpty(url)) {
                titleView.setText(url);
            } else {
                titleView.setText("点击搜索");
            }
        }
        //保存历史记录
        if (!TextUtils.isEmpty(url) && !isLoadError && !SettingUtils.isNoHistory()) {
            DaoHelper.insert(new HistoryRecordBean(null, url, title, LoadWebIcon.createPathName(url), System.currentTimeMillis()));
        }
    }

    @Override
    public void receiveIcon(WebView view, Bitmap icon) {
        String url = view.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The icon is stored under a name derived from the URL; nothing is stored when the URL
            // is empty.
            LoadWebIcon.get().put(LoadWebIcon.createName(url), icon).save();
        }
    }


    @Override
    public void receiveProgress(WebView view, int newProgress) {
        //加载进度
        if (View.INVISIBLE == webProgressBar.getVisibility()) {
            webProgressBar.setVisibility(View.VISIBLE);
        }
        // For example, 30 shows 30. Then 85 starts the run to 100, and 90 or 100 are ignored until
        // it ends. After that the bar fades and the flag resets.
        if (newProgress >= 80) {
            if (isContinue) {
                return;
            }
            // The end callback fades the bar and then clears isContinue.
            webProgressBar.setCurProgress(100, 1000, new WebProgressBar.OnEndListener() {
                @Override
                public void onEnd() {
                    hideProgressWithAnim();
                    isContinue = false;
                }
            });
            //设置标志，以防结束动画被多次启动
            isContinue = true;
        } else {
            webProgressBar.setNormalProgress(newProgress);
        }
    }

    /**
     * Without a context, for example when the fragment is detached, it returns early and the bar
     * stays visible.
     */
    private void hideProgressWithAnim() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        animation = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        // Fades from full opacity to zero over 1000 ms, then sets the bar to INVISIBLE.
        alphaAnimation.setDuration(1000);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (webProgressBar != null) {
                    webProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        webProgressBar.startAnimation(animation);
    }

    public ZyWebView setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * If the WebView does not exist yet, the URL is only stored, and onBindView loads it.
     */
    public ZyWebView loadUrl(String url) {
        LogUtil.d("ZyWebView", "url=" + url);
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    /**
     * Returns true whenever the WebView exists, even with no forward history, so callers check
     * canGoForward first.
     */
    public boolean goForward() {
        if (webView != null) {
            webView.goForward();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when it actually navigated back; the back button and X5Activity.onKeyDown
     * both rely on this.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroyOther() {
        if (webView != null) {
            // Child views are removed before destroy; clearing the field turns later loadUrl,
            // goBack and goForward calls into no-ops.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (webViewInitializer != null) {
            // Detaches this fragment from both clients so late callbacks cannot reach it.
            webViewInitializer.destroy();
            webViewInitializer = null;
        }
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    @Override
    protected boolean useButterKnife() {
        return false;
    }


}
