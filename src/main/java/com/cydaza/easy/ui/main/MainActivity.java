/*
 * Hosts the main screen: a three-tab bottom bar plus handling of whatever started the app.
 * initOther starts the self-update request, builds the tabs, and then acts on the launch intent: a
 * data URI opens in the web page activity, or a bundled start record opens, downloads or shows its
 * URL. The second tab's content and label come from stored preferences. The activity implements
 * ILoadCallBack for the home fragment, so that fragment drives the spinner and the loading and
 * offline overlays here. Back first goes to the MiddleFragment on tab 1 when that tab is current,
 * then needs a second press within 3 seconds to exit.
 */
package com.cydaza.easy.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.Preferences;
import com.valsaro.ui_plugin.api.UiPluginInit;
import com.valsaro.ui_plugin.fragment.ValsaRoFragment;
import com.wang.avi.AVLoadingIndicatorView;
import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.StartBean;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.dialog.MenuDialog;
import com.cydaza.easy.ui.fragment.HomeFragment;
import com.cydaza.easy.ui.fragment.MiddleFragment;
import com.cydaza.easy.ui.self.SelfUpdateHelper;
import com.cydaza.easy.ui.view.BottomTabLayout;

public class MainActivity extends BaseActivity implements ILoadCallBack {

    @BindView(R.id.avi_loading)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.offline)
    View offline;

    /**
     * lastClickTime holds the time of the previous back press in milliseconds; 0 means none yet.
     */
    private long lastClickTime = 0;
    /**
     * isVideoPage is set by the tab change listener and read by onBackPressed to decide whether
     * tab 1's fragment handles back.
     */
    private boolean isVideoPage = false;
    private SelfUpdateHelper selfUpdateHelper;
    private MainTabHelper mainTabHelper;

    @Override
    protected Object getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initOther() {
        // The update check is requested before the tabs are built.
        selfUpdateHelper = new SelfUpdateHelper(this)
                .setShow()
                .request();
        goMainPage();
        dispatchMessage();
    }

    private void goMainPage(){
        // A stored title overrides the default second-tab label; an empty value falls back to the
        // built-in one.
        String titleStr = Preferences.getInstance().getString("MIDDLE_TITLE");
        if(TextUtils.isEmpty(titleStr)){
            titleStr = "视频";
        }
        LogUtil.d("StartUp","titleStr="+titleStr);
        String linkStr = Preferences.getInstance().getString("MIDDLE_LINK");
        // If no link is stored, the second tab uses the plugin fragment; otherwise it gets a
        // MiddleFragment configured with the title and link.
        Fragment videoFragment = TextUtils.isEmpty(linkStr)
                ? new ValsaRoFragment() : new MiddleFragment().setTitle(titleStr).setLink(linkStr);
        LogUtil.d("StartUp","linkStr="+linkStr);
        // Tabs are added in order, so index 0 is home, 1 is the video tab and 2 is the menu;
        // getFragment(0) and getFragment(1) elsewhere rely on this order.
        mainTabHelper = MainTabHelper.newInstance()
                .set(getSupportFragmentManager())
                .set((BottomTabLayout) findViewById(R.id.tab_layout))
                .set(R.id.container)
                .set(new HomeFragment().setCallBack(this), new BottomTabLayout.TabBean()
                        .setTitle("首页").setIconNor(R.drawable.zy_home_nor).setIconSel(R.drawable.zy_home_sel))
                .set(videoFragment, new BottomTabLayout.TabBean()
                        .setTitle(titleStr).setIconNor(R.drawable.zy_video_nor).setIconSel(R.drawable.zy_video_sel))
                .set(null, new BottomTabLayout.TabBean().setTitle("菜单").setIconNor(R.drawable.zy_more).setIconSel(R.drawable.zy_more)
                        .setListener(new BottomTabLayout.OnTabClickListener() {
                            // The menu tab has no fragment; clicking it only opens a MenuDialog.
                            @Override
                            public void onTabClick(int position, int oldPosition) {
                                MenuDialog menuDialog = new MenuDialog(MainActivity.this,"home");
                                menuDialog.show();
                            }
                        }))
                .setListener(new MainTabHelper.OnMoreClickListener() {
                    @Override
                    public void onMoreClick(int position) {
                        LogUtil.d("MoreClick","position="+position);
                        // mainTabHelper is assigned only after the whole chain, including bind(),
                        // returns, so a callback that fires during bind finds it null.
                        if(mainTabHelper == null){
                            return;
                        }
                        switch (position){
                            // Only the home tab reacts to a repeat-click event, by passing it to
                            // HomeFragment.
                            case 0:
                                HomeFragment homeFragment = mainTabHelper.getFragment(position);
                                if(homeFragment != null){
                                    homeFragment.bottomTabClickMore();
                                }
                                break;
                        }
                    }
                })
                .setListener(new MainTabHelper.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int newPosition, int oldPosition) {
                        LogUtil.d("TabChange","newPosition="+newPosition+" oldPosition="+oldPosition);
                        // Positions other than 0 and 1 log nothing and leave isVideoPage
                        // unchanged.
                        switch (newPosition){
                            case 0:
                                UmengUtils.getEvent().event(UmengUtils.toEvent(1000000)).commit();
                                isVideoPage = false;
                                break;
                            case 1:
                                UmengUtils.getEvent().event(UmengUtils.toEvent(1100000)).commit();
                                isVideoPage = true;
                                break;
                        }
                    }
                }).bind();
    }

    private void dispatchMessage() {
        // A data URI takes priority over the start bundle, and is turned into a URL before it
        // opens.
        Uri uri = getIntent().getData();
        if (uri != null) {
            StartActivityUtils.startX5Activity(this, CommonUtils.makeUrl(uri.toString()));
            return;
        }
        Bundle bundle = getIntent().getBundleExtra("bundleExtra");
        LogUtil.d("StartUp","bundle="+bundle);
        if (bundle != null) {
            StartBean startBean = (StartBean) bundle.getSerializable("startBean");
            LogUtil.d("StartUp","startBean="+startBean);
            if (startBean != null) {
                // Type 3 opens the image viewer and type 2 queues a download. Type 1, and any
                // other value, opens the URL in the web page activity.
                switch (startBean.getType()) {
                    case 1:
                        StartActivityUtils.startX5Activity(this, CommonUtils.makeUrl(startBean.getUrl()));
                        break;
                    case 2:
                        DownloadInit.downloadTask(DownloadInit.DOWNLOAD_TYPE_SELF, startBean.getUrl(), DownloadInit.createTag(startBean.getUrl()));
                        break;
                    case 3:
                        StartActivityUtils.startImageActivity(this,startBean.getUrl());
                        break;
                    default:
                        StartActivityUtils.startX5Activity(this, CommonUtils.makeUrl(startBean.getUrl()));
                        break;
                }
            }
            return;
        }
    }

    @OnClick(R.id.refresh)
    public void onRefreshClick(){
        // Refresh reloads the home tab's data through its fragment; the home fragment then reports
        // the outcome through the ILoadCallBack methods below.
        if(mainTabHelper == null){
            return;
        }
        HomeFragment homeFragment = mainTabHelper.getFragment(0);
        if(homeFragment != null){
            homeFragment.refreshLoadData();
        }
    }

    @Override
    protected void destroyOther() {
        // The plugin is closed and the tab helper is torn down before the update helper is
        // released.
        UiPluginInit.close();
        mainTabHelper.destroy();
        if (selfUpdateHelper != null) {
            selfUpdateHelper.destroy();
            selfUpdateHelper = null;
        }
    }

    @Override
    public void onLoadStart() {
        LogUtil.d("Loading","-----onLoadStart------");
        if(loadingIndicatorView != null){
            loadingIndicatorView.show();
        }
    }

    @Override
    public void onLoadSuccess() {
        LogUtil.d("Loading","-----onLoadSuccess------");
        if(loadingIndicatorView != null){
            loadingIndicatorView.hide();
        }
        if(loading != null){
            loading.setVisibility(View.GONE);
        }
        if(offline != null){
            offline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFail() {
        LogUtil.d("Loading","-----onLoadFail------");
        // On failure the offline view is shown and the spinner hidden; the loading view keeps
        // whatever visibility it had.
        if(offline != null){
            offline.setVisibility(View.VISIBLE);
        }
        if(loadingIndicatorView != null){
            loadingIndicatorView.hide();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBackPress = false;
        // When tab 1 is current and holds a MiddleFragment, that fragment gets the first chance; a
        // true result consumes the back press.
        if(mainTabHelper != null && isVideoPage){
            Fragment fragment = mainTabHelper.getFragment(1);
            if(fragment instanceof MiddleFragment){
                isBackPress = ((MiddleFragment)fragment).onBackPressed();
            }
        }
        if(isBackPress){
            return;
        }
        // A first press at 10000 ms shows the toast, and a second at 12000 ms exits. A second
        // press at 14000 ms only shows the toast again, because every press resets lastClickTime.
        long currTime = System.currentTimeMillis();
        if (currTime - lastClickTime < 3000) {
            super.onBackPressed();
        }else {
            ToastUtils.showShort("再次点击退出");
        }
        lastClickTime = currTime;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }
}
