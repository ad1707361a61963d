/*
 * Settings screen that logs an analytics event, starts an update check through SelfUpdateHelper
 * and fills a RecyclerView with rows. A Presenter loads the rows from SettingModel and hands them
 * back through responseData. When the update callback brings any update info, that info is kept in
 * fields and the presenter is asked again with a "tip" parameter holding the new version text.
 * Tapping the self-update row passes the stored info back to the helper. destroyOther releases
 * both the presenter and the helper.
 */
package com.cydaza.easy.ui.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.statistics.UmengUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.SettingModel;
import com.cydaza.easy.model.bean.SettingBean;
import com.cydaza.easy.model.cell.SettingCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.adapter.SettingAdapter;
import com.cydaza.easy.ui.self.SelfUpdateHelper;

/**
 * 设置页
 */

public class SettingActivity extends BaseActivity implements Presenter.Listener<SettingCell> {

    private Presenter<SettingCell> presenter;
    private SettingAdapter settingAdapter;

    private AppUpdateInfo mAppUpdateInfo;
    private AppUpdateInfoForInstall mAppUpdateInfoForInstall;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SelfUpdateHelper selfUpdateHelper;

    @Override
    protected Object getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initOther() {
        UmengUtils.getEvent().event(UmengUtils.toEvent(1900000)).commit();
        // If this callback runs while presenter is still null, the info is stored but the tip
        // request is skipped.
        selfUpdateHelper=new SelfUpdateHelper(this).setShow().request(new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
                if (appUpdateInfo == null && appUpdateInfoForInstall == null){
                    return;
                }
                mAppUpdateInfo = appUpdateInfo;
                mAppUpdateInfoForInstall = appUpdateInfoForInstall;
                String versionName = null;
                // The install-ready info's version name takes priority, and the plain update info
                // is used only when it is absent. For example, install info "2.0" with update info
                // "1.9" gives a tip ending in "V2.0".
                if (appUpdateInfoForInstall != null){
                    versionName=appUpdateInfoForInstall.getAppVersionName();
                }else {
                    if (appUpdateInfo != null) {
                        versionName=appUpdateInfo.getAppVersionName();
                    }
                }
                if(presenter!=null){
                    presenter.param("tip","发现新版本: V"+versionName).requestData();
                }
            }
        });
        settingAdapter=
                new SettingAdapter()
                .setListener(new SettingAdapter.OnMyItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        // The update row repeats the update prompt with the stored info. The stored
                        // values are still null if the check has not returned yet.
                        if(type==SettingBean.TYPE_SELF_UPDATE){
                            if(selfUpdateHelper!=null){
                                selfUpdateHelper.onCheckUpdateCallback( mAppUpdateInfo, mAppUpdateInfoForInstall);
                            }
                        }
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingAdapter);
        // The presenter is created after the adapter so a response has a list to fill. This first
        // request carries no tip parameter.
        presenter=new Presenter<>(new SettingModel(),this);
        presenter.requestData();
    }

    @Override
    protected void destroyOther() {
        if(presenter!=null){
            presenter.destroy();
        }
        if(selfUpdateHelper!=null){
            selfUpdateHelper.destroy();
        }
    }

    @Override
    public void responseData(SettingCell data) {
        // Guards against a response that arrives with no adapter set.
        if(settingAdapter==null){
            return;
        }
        settingAdapter.setNewData(data.getList());
    }
}
