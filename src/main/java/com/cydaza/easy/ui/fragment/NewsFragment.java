/*
 * Shows a paged news list for one classify id inside a pull-to-refresh layout. onBindView builds
 * the adapter and a Presenter that carries the id as the "chaid" parameter, then asks for the
 * first page. Pull-to-refresh and load-more both go back to that presenter, whose answers arrive
 * in responseData. There the indicators are stopped, the optional ILoadCallBack hears of success
 * or failure, and rows replace or extend the adapter. setCallBack and setClassify must run before
 * the view is bound, because the id is read only once.
 */
package com.cydaza.easy.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ixsatra.easy.base.BaseFragment;
import com.ixsatra.easy.log.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydaza.easy.R;
import com.cydaza.easy.model.NewsModel;
import com.cydaza.easy.model.cell.NewsCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.adapter.NewsAdapter;
import com.cydaza.easy.ui.main.ILoadCallBack;

public class NewsFragment extends BaseFragment implements Presenter.Listener<NewsCell> {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ILoadCallBack iLoadCallBack;
    private Presenter<NewsCell> presenter;
    private NewsAdapter newsAdapter;
    /**
     * Stays "-1" when setClassify is never called; a change after onBindView does not reach the
     * presenter.
     */
    private String classifyId="-1";
    public NewsFragment setCallBack(ILoadCallBack iLoadCallBack) {
        this.iLoadCallBack = iLoadCallBack;
        return this;
    }

    public NewsFragment setClassify(String classifyId) {
        this.classifyId = classifyId;
        return this;
    }

    /**
     * Can be called before the view is bound, while the list is still null. Away from the top it
     * only scrolls back up; already at the top, autoRefresh fires the same refresh listener a
     * manual pull would.
     */
    public void backAndRefreshList(){
        if(recyclerView == null){
            return;
        }
        if(recyclerView.canScrollVertically(-1)){
            LogUtil.d("MoreClick","Scroll to top");
            recyclerView.smoothScrollToPosition(0);
        }else{
            LogUtil.d("MoreClick","Refresh data");
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onBindView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        newsAdapter = new NewsAdapter();
        recyclerView.setAdapter(newsAdapter);
        presenter = new Presenter<>(new NewsModel(),this)
                .param("chaid",classifyId);
        // Pull-to-refresh calls refresh() before requestData(), while load-more calls
        // requestData() alone; both answers come back through responseData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refresh().requestData();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestData();
            }
        });
        presenter.requestData();
    }

    @Override
    protected void onDestroyOther() {
        presenter.destroy();
        presenter = null;
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_news;
    }

    @Override
    public void responseData(NewsCell data) {
        if(refreshLayout != null) {
            // Both indicators are stopped whichever action started the request, so no spinner is
            // left running; a status outside 0 to 2 does only this.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
        // Status 0 reports failure and status 1 delivers rows; a first page turns load-more back
        // on. Status 2 reports success and turns load-more off without touching the list.
        switch (data.getStatus()){
            case 0:
                if(iLoadCallBack != null) {
                    iLoadCallBack.onLoadFail();
                }
                break;
            case 1:
                if(iLoadCallBack != null) {
                    iLoadCallBack.onLoadSuccess();
                }
                if(newsAdapter != null) {
                    // Here page 1 marks the first page. For example, a refresh answered with page
                    // 1 replaces the rows and turns back on a load-more that status 2 had switched
                    // off, while an answer for page 3 is appended.
                    if(data.getPage() == 1){
                        if(refreshLayout != null){
                            refreshLayout.setEnableLoadMore(true);
                        }
                        newsAdapter.setNewData(data.getList());
                    }else{
                        newsAdapter.addData(data.getList());
                    }
                }
                break;
            case 2:
                if(iLoadCallBack != null) {
                    iLoadCallBack.onLoadSuccess();
                }
                if(refreshLayout != null){
                    refreshLayout.setEnableLoadMore(false);
                }
                break;
        }
    }


}
