/*
 * Binds each saved search word to a row of item_search_word. On tap it opens, in the X5 page
 * activity, the URL that CommonUtils.makeUrl builds from the word.
 */
package com.cydaza.easy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.db.SearchWordBean;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;

public class SearchWordAdapter extends BaseQuickAdapter<SearchWordBean, BaseViewHolder> {

    public SearchWordAdapter() {
        super(R.layout.item_search_word);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchWordBean bean) {
        holder.setText(R.id.title, bean.getWord());
        holder.itemView.setOnClickListener((view) -> {
            // A tap that isDoubleClick reports as a double click is dropped before the event is
            // logged, so one word is not opened twice.
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            UmengUtils.getEvent().event(UmengUtils.toEvent(1303000))
                    .commit();
            StartActivityUtils.startX5Activity(holder.itemView.getContext(), CommonUtils.makeUrl(bean.getWord()));
        });
    }
}
