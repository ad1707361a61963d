/*
 * Binds history entries to rows of item_history_record. An entry of type 1 is drawn as a header
 * showing its subtitle. Any other type is drawn as a record with a title and an icon, and tapping
 * it opens its URL in the X5 page activity.
 */
package com.cydaza.easy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.imageload.LoadImage;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.sunfusheng.GlideImageView;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;

public class HistoryRecordAdapter extends BaseQuickAdapter<HistoryRecordBean, BaseViewHolder> {

    public HistoryRecordAdapter() {
        super(R.layout.item_history_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryRecordBean bean) {
        if (bean.getType() == 1) {
            // With this setGone, true shows the view, so a header row shows the title and hides
            // the record block; the else branch does the reverse.
            holder.setGone(R.id.title, true);
            holder.setGone(R.id.record, false);
            holder.setText(R.id.title, bean.getSubTitle());
            // The empty listener replaces any listener that a recycled record row left behind, so
            // tapping a header does nothing.
            holder.itemView.setOnClickListener((view) -> {

            });
        } else {
            holder.setGone(R.id.title, false);
            holder.setGone(R.id.record, true);
            holder.setText(R.id.record_title, bean.getTitle());
            GlideImageView imageView = holder.getView(R.id.record_icon);
            LogUtil.d("HistoryRecordAdapter", "item.getIcon()=" + bean.getIcon());
            LoadImage.loadR2(imageView, "file://" + bean.getIcon(), R.drawable.zy_browser);
            holder.itemView.setTag("true");
            holder.itemView.setOnClickListener((view) -> {
                if ("true".equals(holder.itemView.getTag())) {
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1601000, 1))
                            .commit();
                    StartActivityUtils.startX5Activity(mContext, bean.getUrl());
                }
            });
        }
    }

}
