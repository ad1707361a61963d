/*
 * Lists saved bookmarks with pull-to-refresh and load-more, using LocalFragment's request plumbing
 * with data type "BookMark". Replies arrive in dispatchData, which stops the indicators, replaces
 * or extends the adapter, and shows the empty view whenever the adapter ends up with no rows. A
 * long-press delete, handled through delParent, reloads the list from the first page.
 */
package com.cydaza.easy.ui.local;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.adapter.BookMarkAdapter;

import java.util.List;

public class BookMarkFragment extends LocalFragment {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.nothing)
    View nothing;
    @BindView(R.id.nothing_tip)
    TextView nothingTip;
    @BindView(R.id.del_parent)
    View delParent;

    private BookMarkAdapter adapter;

    @Override
    protected Object getContentView() {
        return R.layout.fragment_book_mark;
    }

    @Override
    protected void onBindView() {
        nothingTip.setText("暂无收藏书签");
        adapter = new BookMarkAdapter();
        adapter.setOnItemLongClickListener(new LocalItemLongClickListener(delParent,new LocalItemLongClickListener.OnClearListener() {
            @Override
            public void onClear(int id) {
                // After an item is cleared, the list is reloaded from the first page rather than
                // edited in place.
                requestFirst();
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestFirst();
            }
        });
        requestFirst();
    }

    @Override
    protected String getDataType() {
        return "BookMark";
    }

    @Override
    protected void onDestroyOther() {

    }

    @Override
    protected void dispatchData(List data, boolean isFirstRequest) {
        if(refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            // Load-more is re-enabled on every first-page reply before the data is checked, so an
            // empty first page turns it straight back off below.
            if(isFirstRequest){
                refreshLayout.setEnableLoadMore(true);
            }
        }
        if(adapter == null){
            return;
        }
        // Null data, sent on failure, leaves the rows untouched, and an empty list ends paging.
        // For example, ten rows on the first page replace the list; a following load-more with
        // zero rows keeps those ten and stops further loads.
        if(data != null) {
            if(data.size() == 0){
                if(refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(false);
                }
            }else if(isFirstRequest){
                adapter.setNewData(data);
            }else{
                adapter.addData(data);
            }
        }
        if(adapter.getData().size() == 0) {
            if(nothing != null) {
                nothing.setVisibility(View.VISIBLE);
            }
        }else{
            if(nothing != null) {
                nothing.setVisibility(View.GONE);
            }
        }
    }

}
