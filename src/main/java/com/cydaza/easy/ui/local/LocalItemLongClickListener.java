/*
 * Handles long presses on a list of history records and bookmarks by showing a delete overlay next
 * to the pressed row. The visibility of delParent acts as the guard, so only one row can be
 * selected at a time. While the overlay is open the row is highlighted grey and tagged "false".
 * Tapping the overlay background only restores the row. Tapping the del button removes the item
 * from the adapter and the database, then calls OnClearListener once nothing deletable is left.
 */
package com.cydaza.easy.ui.local;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.cydaza.easy.R;

import java.util.List;

public class LocalItemLongClickListener implements BaseQuickAdapter.OnItemLongClickListener{

    /**
     * Screen height and offset are read once in the constructor, in pixels, and used to clamp the
     * overlay's top margin.
     */
    private int screenHeight;
    private int offset;
    private View del;
    private View delParent;
    private OnClearListener onClearListener;

    public LocalItemLongClickListener(View delParent, OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
        this.delParent = delParent;
        // del must be a child of delParent with RelativeLayout parameters, because its layout
        // params are cast to that type further down.
        this.del = delParent.findViewById(R.id.del);
        screenHeight = delParent.getContext().getResources().getDisplayMetrics().heightPixels;
        offset = delParent.getContext().getResources().getDimensionPixelSize(R.dimen.del_offset);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press while the overlay is already showing does nothing, so the position captured
        // for deletion cannot be replaced mid-selection.
        if(delParent != null && delParent.getVisibility() != View.VISIBLE){
            Object object = adapter.getItem(position);
            if(object instanceof HistoryRecordBean){
                // History entries of type 1 cannot be selected; no overlay and no analytics event
                // happen for them.
                if(((HistoryRecordBean)object).getType() == 1){
                    return false;
                }
                UmengUtils.getEvent().event(UmengUtils.toEvent(1601000,2)).commit();
            }else if(object instanceof BookMarkBean){
                UmengUtils.getEvent().event(UmengUtils.toEvent(1501000,2)).commit();
            }
            // The tag marks the row as selected ("false") until either click handler resets it to
            // "true".
            view.setTag("false");
            view.setBackgroundColor(0xfff5f5f5);
            delParent.setVisibility(View.VISIBLE);
            // Tapping outside the button dismisses the overlay and unhighlights the row without
            // deleting anything.
            delParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setTag("true");
                    delParent.setVisibility(View.GONE);
                    view.setBackgroundColor(0xffffffff);
                }
            });
            int[] location = {0, 0};
            // Only the vertical screen coordinate, location[1], is used to place the button.
            view.getLocationOnScreen(location);
            int marginTop = location[1];
            LogUtil.dst("LocalItemLongClickListener",
                    "marginTop="+marginTop,
                    "offset="+offset,
                    "screenHeight="+screenHeight);
            // With offset 100 and screenHeight 1920: a row at y=50 gives margin 0, a row at y=1850
            // gives 1650, and a row at y=500 gives 400.
            if(marginTop < offset){
                marginTop = marginTop - offset / 2;
            }else if(marginTop > screenHeight - offset){
                marginTop = marginTop - offset * 2;
            }else{
                marginTop = marginTop - offset;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) del.getLayoutParams();
            params.setMargins(0,marginTop,0,0);
            del.setLayoutParams(params);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setTag("true");
                    delParent.setVisibility(View.GONE);
                    view.setBackgroundColor(0xffffffff);
                    // The item is looked up again by the position captured at long-press time,
                    // before it is removed from the adapter.
                    Object object = adapter.getItem(position);
                    adapter.remove(position);
                    if(object instanceof HistoryRecordBean){
                        UmengUtils.getEvent().event(UmengUtils.toEvent(1601000,3)).commit();
                        DaoHelper.delete((HistoryRecordBean) object);
                        if(onClearListener != null){
                            // isClear stays true only if every remaining entry has type 1, or if
                            // the list is empty; only then is onClear(1) reported.
                            boolean isClear = true;
                            List<HistoryRecordBean> list = adapter.getData();
                            for (int i = 0; i < list.size(); i++) {
                                int type = list.get(i).getType();
                                if (type != 1) {
                                    isClear = false;
                                }
                            }
                            if(isClear){
                                onClearListener.onClear(1);
                            }
                        }
                    }else if(object instanceof BookMarkBean){
                        UmengUtils.getEvent().event(UmengUtils.toEvent(1501000,3)).commit();
                        DaoHelper.delete((BookMarkBean) object);
                        if(onClearListener != null){
                            // For bookmarks, onClear(0) fires only when the adapter has no items
                            // left.
                            if(adapter.getData().size() == 0){
                                onClearListener.onClear(0);
                            }
                        }
                    }
                }
            });
        }
        // The method returns false even when it has shown the overlay.
        return false;
    }

    /**
     * Receives 1 when only type-1 history entries remain, and 0 when the bookmark list has become
     * empty.
     */
    public interface OnClearListener{

        void onClear(int type);
    }
}
