/*
 * Tabbed page of web views. The Presenter loads a TogetherModel with the intent's "type" extra.
 * responseData turns each returned bean into a ZyWebView fragment for its URL and a tab title,
 * then binds them into the view pager and sliding tab layout held by TabHelper. Back, whether from
 * the system key or the back view, first asks the current tab's web view to go back. It falls back
 * to the default action when that fails or when the helper, tab layout, tab index or fragment is
 * missing.
 */
package com.cydaza.easy.ui.together;

import android.support.v4.app.Fragment;

import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.base.TabHelper;
import com.ixsatra.easy.base.ZyFPAdapter;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.web.ZyWebView;
import com.cydaza.easy.R;
import com.cydaza.easy.model.TogetherModel;
import com.cydaza.easy.model.bean.TogetherBean;
import com.cydaza.easy.model.cell.TogetherCell;
import com.cydaza.easy.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合页面
 */

public class TogetherActivity extends BaseActivity implements Presenter.Listener<TogetherCell> {

    private TabHelper tabHelper;
    private Presenter<TogetherCell> presenter;

    @Override
    protected Object getContentView() {
        return R.layout.activity_together;
    }

    @Override
    protected void initOther() {
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1400000)).label("集合页面").commit();
        tabHelper= TabHelper.get()
                .addVP(findViewById(R.id.view_pager))
                .addSTL(findViewById(R.id.tab_layout));
        presenter=new Presenter<>(new TogetherModel(),this);
        // getStringExtra gives null when the intent has no "type" extra, and that null is passed
        // on as the parameter.
        presenter.param("type",getIntent().getStringExtra("type")).requestData();
    }

    @OnClick(R.id.back)
    @Override
    public void onBackPressed() {
        if(tabHelper==null){
            super.onBackPressed();
            return;
        }
        SlidingTabLayout stl = tabHelper.getSTL();
        if(stl==null){
            super.onBackPressed();
            return;
        }
        int currentTab = stl.getCurrentTab();
        // An index outside 0 to tabCount-1 cannot name a page, so the default back action is used.
        if(currentTab<0||currentTab>=stl.getTabCount()){
            super.onBackPressed();
            return;
        }
        // Every tab is a ZyWebView, as responseData fills them.
        ZyWebView fragment= tabHelper.getF(currentTab);
        if(fragment==null){
            super.onBackPressed();
            return;
        }
        // A false result from goBack hands the key to the default back handling.
        if(!fragment.goBack()){
            super.onBackPressed();
        }
    }

    @Override
    protected void destroyOther() {
        if(presenter!=null){
            presenter.destroy();
        }
    }

    @Override
    public void responseData(TogetherCell data) {
        // Without the helper or a list, no tabs are built. An empty list still binds an adapter
        // with no pages.
        if(tabHelper==null||data==null || data.getList()==null ){
            return;
        }
        List<Fragment> fragments=new ArrayList<>();
        List<String> titles=new ArrayList<>();
        for( TogetherBean bean:data.getList()){
            // Fragments and titles are added in the same order, so tab i shows bean i's page and
            // title.
            fragments.add(new ZyWebView().setMenuHide().setUrl(bean.getUrl()));
            titles.add(bean.getTitle());
        }
        ZyFPAdapter fpAdapter=new ZyFPAdapter(getSupportFragmentManager()).setFT(fragments,titles);
        tabHelper.addFPA(fpAdapter.commit());
        tabHelper.bind();
    }

}
