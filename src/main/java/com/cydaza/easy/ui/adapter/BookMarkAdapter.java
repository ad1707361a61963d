/*
 * Binds each saved bookmark to a row of item_book_mark, showing its title, its saved time and the
 * icon file stored for it. Tapping the row opens the bookmark's URL in the X5 page activity.
 */
package com.cydaza.easy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.imageload.LoadImage;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.sunfusheng.GlideImageView;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;

public class BookMarkAdapter extends BaseQuickAdapter<BookMarkBean, BaseViewHolder> {

    public BookMarkAdapter() {
        super(R.layout.item_book_mark);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookMarkBean bean) {
        holder.setText(R.id.title, bean.getTitle());
        // Times at or after the millis that getTodayNewMillis returns read as 今天 ("today");
        // earlier times are formatted by millis2Date with a null second argument.
        long todayNewMillis = CommonUtils.getTodayNewMillis();
        if (bean.getTime() >= todayNewMillis) {
            holder.setText(R.id.time, "今天");
        } else {
            holder.setText(R.id.time, CommonUtils.millis2Date(bean.getTime(), null));
        }
        GlideImageView imageView = holder.getView(R.id.icon);
        LoadImage.loadR2(imageView, "file://" + bean.getIcon(), R.drawable.zy_browser);
        // Each bind resets the tag to "true", and the click listener requires that tag before it
        // logs the event and opens the page.
        holder.itemView.setTag("true");
        holder.itemView.setOnClickListener((view) -> {
            if ("true".equals(holder.itemView.getTag())) {
                UmengUtils.getEvent().event(UmengUtils.toEvent(1501000, 1))
                        .commit();
                StartActivityUtils.startX5Activity(mContext, bean.getUrl());
            }
        });
    }

}
