/*
 * Lists history records with pull-to-refresh and load-more, built on LocalFragment, which requests
 * the "HistoryRecord" data type. Replies come back in dispatchData, which logs them, stops the
 * indicators, replaces or appends rows, and shows the empty view when the adapter holds nothing. A
 * long-press delete through delParent empties the adapter and reloads from the first page.
 */
package com.cydaza.easy.ui.local;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixsatra.easy.log.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.adapter.HistoryRecordAdapter;

import java.util.List;

public class HistoryRecordFragment extends LocalFragment {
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
    private HistoryRecordAdapter adapter;

    @Override
    protected Object getContentView() {
        return R.layout.fragment_history_record;
    }

    @Override
    protected void onBindView() {
        nothingTip.setText("暂无历史记录");
        adapter = new HistoryRecordAdapter();
        adapter.setOnItemLongClickListener(new LocalItemLongClickListener(delParent,new LocalItemLongClickListener.OnClearListener() {
            @Override
            public void onClear(int id) {
                // The adapter is emptied first because an empty reply does not replace rows;
                // without this, clearing every record would leave the old rows on screen.
                if(adapter != null){
                    adapter.setNewData(null);
                }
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
        return "HistoryRecord";
    }

    @Override
    protected void onDestroyOther() {

    }

    @Override
    protected void dispatchData(List data, boolean isFirstRequest) {
        LogUtil.dst("HistoryRecordFragment", "first=" + isFirstRequest, "data=" + data);
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
        if (adapter == null) {
            return;
        }
        // Null data, sent on failure, changes nothing, and an empty list only switches load-more
        // off, so the adapter keeps its rows.
        if (data != null) {
            if (data.size() == 0) {
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(false);
                }
            } else if (isFirstRequest) {
                // Load-more comes back on only when a first page has rows. For example, a refresh
                // returning 20 rows replaces the list and re-enables paging; a later page of 0
                // rows disables it while the 20 rows stay.
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(true);
                }
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
        }
        LogUtil.d("HistoryRecordFragment", "adapter.getData().size()=" + adapter.getData().size());
        // The empty view follows the adapter's total, not this reply, so an empty page after
        // earlier rows keeps the empty view hidden.
        if (adapter.getData().size() == 0) {
            if (nothing != null) {
                nothing.setVisibility(View.VISIBLE);
            }
        } else {
            if (nothing != null) {
                nothing.setVisibility(View.GONE);
            }
        }
    }
}
