/*
 * Binds SpecialBtnBean items to item_special_btn rows, showing the title and an icon loaded
 * through LoadImage, and makes each row a button. A click is dropped when CommonUtils reports a
 * double click. Otherwise it records an event carrying the row's 1-based position and then
 * dispatches on the item's numeric type to a web page, a download, an image viewer or the together
 * screen.
 */
package com.cydaza.easy.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.imageload.LoadImage;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.SpecialBtnBean;
import com.cydaza.easy.ui.StartActivityUtils;

public class SpecialBtnAdapter extends BaseQuickAdapter<SpecialBtnBean, BaseViewHolder> {

    public SpecialBtnAdapter() {
        super(R.layout.item_special_btn);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialBtnBean item) {
        helper.setText(R.id.title,item.getTitle());
        LoadImage.loadR4(helper.getView(R.id.logo),item.getIcon());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick()){
                    return;
                }
                // getAdapterPosition is read at click time, so the number follows the row's
                // current position; the third row (position 2) records 3.
                UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1001000,helper.getAdapterPosition()+1))
                        .label(item.getTitle()).commit();
                switch (item.getType()) {
                    case 1: { //WEB
                        StartActivityUtils.startX5Activity(helper.itemView.getContext(),
                                CommonUtils.makeUrl(item.getUrl()));
                    }
                    break;
                    case 2: { //下载
                        DownloadInit.downloadTask(DownloadInit.DOWNLOAD_TYPE_SELF,item.getUrl(),item.getTitle());
                    }
                    break;
                    case 3: { //查看图片
                        StartActivityUtils.startImageActivity(helper.itemView.getContext(),item.getUrl());
                    }
                    break;
                    case 4: { //一起看
                        StartActivityUtils.startTogetherActivity(helper.itemView.getContext(),item.getUrl());
                    }
                    break;
                    // Any type outside 1 to 4 opens a web page whose address makeUrl builds from
                    // the item's title.
                    default: {
                        StartActivityUtils.startX5Activity(helper.itemView.getContext(),
                                CommonUtils.makeUrl(item.getTitle()));
                    }
                    break;
                }
            }
        });
    }
}
