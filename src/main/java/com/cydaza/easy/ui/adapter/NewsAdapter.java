/*
 * Binds news items to one of four layouts chosen by item type, filling the title, the image URLs
 * and an author-and-time line, and greys the title of items marked read. The constructor maps each
 * NewsBean type constant to a layout, and convert then fills the views of that layout. A tap logs
 * an event, opens the item's h5 URL in the X5 page activity, marks the item read and recolours its
 * title at once without a rebind. The two colour fields are shared by all rows.
 */
package com.cydaza.easy.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.imageload.LoadImage;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.NewsBean;
import com.cydaza.easy.ui.StartActivityUtils;

public class NewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

    /**
     * Title colours are cached on the first bind, and 0 means not loaded yet. A resolved colour of
     * exactly 0 would therefore be fetched again on every bind.
     */
    private int readColor = 0;
    private int norColor = 0;

    public NewsAdapter() {
        super(null);
        addItemType(NewsBean.TYPE_SINGLE, R.layout.item_news_single);
        addItemType(NewsBean.TYPE_BIG, R.layout.item_news_big);
        addItemType(NewsBean.TYPE_THREE, R.layout.item_news_three);
        addItemType(NewsBean.TYPE_NONE, R.layout.item_news_none);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        LogUtil.d("NewsAdapter", "item=" + item.toString());
        if (readColor == 0 || norColor == 0) {
            readColor = helper.itemView.getContext().getResources().getColor(R.color.colorHintText);
            norColor = helper.itemView.getContext().getResources().getColor(R.color.colorMainText);
        }
        TextView titleView = null;
        // Pubtime is treated as seconds and multiplied into milliseconds, so 1500000000 becomes
        // 1500000000000. The long literal keeps the product from overflowing an int.
        String info = item.getAuthor() + "  " + CommonUtils.timeFormat(item.getPubtime() * 1000L);
        // An item type outside 1 to 4 leaves titleView null, so no title colour is applied.
        switch (item.getItemType()) {
            case NewsBean.TYPE_SINGLE:
                titleView = helper.getView(R.id.news_single_title);
                helper.setText(R.id.news_single_title, item.getTitle());
                // TYPE_SINGLE and TYPE_BIG load only image URL 0, TYPE_THREE loads URLs 0 to 2,
                // and TYPE_NONE loads none.
                LoadImage.loadR2(helper.getView(R.id.news_single_image), item.getImageUrl(0));
                helper.setText(R.id.news_single_info, info);
                break;
            case NewsBean.TYPE_BIG:
                titleView = helper.getView(R.id.news_big_title);
                helper.setText(R.id.news_big_title, item.getTitle());
                LoadImage.loadR2(helper.getView(R.id.news_big_image), item.getImageUrl(0));
                helper.setText(R.id.news_big_info, info);
                break;
            case NewsBean.TYPE_THREE:
                titleView = helper.getView(R.id.news_three_title);
                helper.setText(R.id.news_three_title, item.getTitle());
                LoadImage.loadR2(helper.getView(R.id.news_three_image1), item.getImageUrl(0));
                LoadImage.loadR2(helper.getView(R.id.news_three_image2), item.getImageUrl(1));
                LoadImage.loadR2(helper.getView(R.id.news_three_image3), item.getImageUrl(2));
                helper.setText(R.id.news_three_info, info);
                break;
            case NewsBean.TYPE_NONE:
                titleView = helper.getView(R.id.news_none_title);
                helper.setText(R.id.news_none_title, item.getTitle());
                helper.setText(R.id.news_none_info, info);
                break;
        }
        // The colour is set on every bind, not only for read items, because a recycled title may
        // still carry the read colour from another item.
        if (titleView != null) {
            if (item.isRead()) {
                titleView.setTextColor(readColor);
            } else {
                titleView.setTextColor(norColor);
            }
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on the item captured at bind time, so the read flag is stored on the bean
                // and still holds at a later rebind.
                UmengUtils.getEvent().event(UmengUtils.toEvent(1003000)).commit();
                StartActivityUtils.startX5Activity(helper.itemView.getContext(), item.getH5url());
                item.setRead(true);
                // Finds the same title view by type as convert does, so the read colour shows
                // without waiting for the list to redraw. Because isRead is now true, this handler
                // always takes the read branch.
                TextView titleView = null;
                switch (item.getItemType()) {
                    case NewsBean.TYPE_SINGLE:
                        titleView = helper.getView(R.id.news_single_title);
                        break;
                    case NewsBean.TYPE_BIG:
                        titleView = helper.getView(R.id.news_big_title);
                        break;
                    case NewsBean.TYPE_THREE:
                        titleView = helper.getView(R.id.news_three_title);
                        break;
                    case NewsBean.TYPE_NONE:
                        titleView = helper.getView(R.id.news_none_title);
                        break;
                }
                if (titleView != null) {
                    if (item.isRead()) {
                        titleView.setTextColor(readColor);
                    } else {
                        titleView.setTextColor(norColor);
                    }
                }
            }
        });
    }

}
