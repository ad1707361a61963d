/*
 * Binds each SettingBean to the item_setting row layout and picks the row's look and click action
 * from the bean's type. convert shows either the SelectBar switch or the right-hand arrow-and-tip
 * group. It then puts a click listener on the whole row that records a labelled event and acts:
 * opening the about screen, handing the update row to the listener registered through setListener,
 * or copying the bean's tip to the clipboard. Because rows are recycled, each branch sets
 * visibility and the click listener again on every bind.
 */
package com.cydaza.easy.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.SettingBean;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.view.SelectBar;

public class SettingAdapter extends BaseQuickAdapter<SettingBean, BaseViewHolder> {

    /**
     * Optional callback, read when a row is clicked rather than when it is bound, so setting it
     * after rows are bound still reaches them; only the self-update row calls it.
     */
    private OnMyItemClickListener onMyItemClickListener;
    public SettingAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    protected void convert(BaseViewHolder holder, SettingBean bean) {
        holder.setText(R.id.title,bean.getTitle());

        // Both views are fetched for every type because each branch must show one and hide the
        // other on a row that may have been bound to a different type before.
        final SelectBar selectBar = holder.getView(R.id.select);
        final View right = holder.getView(R.id.right);
        switch (bean.getType()){
            case SettingBean.TYPE_NO_HISTORY: //无痕模式
                selectBar.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                // The switch gets a tag and a default of false, and its listener only records an
                // event when the bar is tapped; the row itself then gets an empty click listener,
                // which replaces any listener left from an earlier binding of this recycled view.
                selectBar.setSelectTag("SETTING_NO_HISTORY")
                        .setSelectDef(false)
                        .setListener(new SelectBar.OnBarClickListener() {
                            @Override
                            public void onBarClick() {
                                UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1901000))
                                        .label("无痕模式").commit();
                            }
                        });
                //点击整个条目
                holder.itemView.setOnClickListener(v -> {

                });
                break;
            case SettingBean.TYPE_ABOUT://关于
                selectBar.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.more,R.drawable.zy_more_arrow);
                // setGone with false hides the tip view, so the about row shows only the grey
                // arrow.
                holder.setGone(R.id.tip,false);
                //点击整个条目
                holder.itemView.setOnClickListener(v -> {
                    UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1901000))
                            .label("关于").commit();
                    StartActivityUtils.startAboutActivity(mContext);
                });
                break;
            case SettingBean.TYPE_SELF_UPDATE:
                selectBar.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                // setGone with true shows the tip view here, unlike the about row.
                holder.setGone(R.id.tip,true);
                // A null or empty tip gives the up-to-date text in grey with the plain arrow; any
                // non-empty tip is shown as given, in blue with the blue arrow.
                if(TextUtils.isEmpty(bean.getTip())){
                    holder.setText(R.id.tip,"当前已是最新版本");
                    holder.setTextColor(R.id.tip,0xffb0b0b0);
                    holder.setImageResource(R.id.more,R.drawable.zy_more_arrow);
                }else{
                    holder.setText(R.id.tip,bean.getTip());
                    holder.setTextColor(R.id.tip,0xff448aff);
                    holder.setImageResource(R.id.more,R.drawable.zy_more_arrow_blue);
                }
                //点击整个条目
                holder.itemView.setOnClickListener(v -> {
                    UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1901000))
                            .label("版本更新").commit();
                    // Passes the row type. With no listener set, the click only records the
                    // event.
                    if(onMyItemClickListener!=null){
                        onMyItemClickListener.onItemClick(SettingBean.TYPE_SELF_UPDATE);
                    }
                });
                break;
            case SettingBean.TYPE_CUSTOM: //客服
                selectBar.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                holder.setGone(R.id.tip,true);
                // The tip is shown as given, and a click copies the same text; for a title A and
                // tip B the toast ends with "A:B".
                holder.setText(R.id.tip,bean.getTip());
                holder.setTextColor(R.id.tip,0xffb0b0b0);
                holder.setImageResource(R.id.more,R.drawable.zy_more_arrow);
                //点击整个条目
                holder.itemView.setOnClickListener(v -> {
                    UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1901000))
                            .label("客服").commit();
                    CommonUtils.copyToClipBoard(bean.getTip());
                    ToastUtils.showShort("已复制"+bean.getTitle()+":"+bean.getTip());
                });
                break;
        }
    }

    /**
     * Returns this so it can be chained after the constructor; a later call replaces the earlier
     * listener.
     */
    public SettingAdapter setListener(OnMyItemClickListener onMyItemClickListener){
        this.onMyItemClickListener = onMyItemClickListener;
        return this;
    }

    /**
     * Receives the type constant of the clicked row; convert only ever passes TYPE_SELF_UPDATE.
     */
    public interface OnMyItemClickListener{
        void onItemClick(int type);
    }
}
