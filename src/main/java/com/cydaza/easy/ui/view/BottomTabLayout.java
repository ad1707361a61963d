/*
 * Renders a row of bottom navigation tabs inside a RecyclerView, one grid column per tab, styled
 * from XML attributes. Callers build the tab list with setTabBean and then call commit to install
 * the layout manager and adapter. Both item clicks and direct calls go through clickTab, which
 * rewrites the status, animIn and animOut flags on the shared TabBean list and refreshes the
 * adapter. The adapter's convert reads those flags to tint titles and swap the normal and selected
 * icons with scale animations. A tab that has its own listener is routed to that listener instead
 * of being selected.
 */
package com.cydaza.easy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTabLayout extends LinearLayout {
    private List<TabBean> tabBeans;
    private RecyclerView recyclerView;
    private TabAdapter tabAdapter;
    private OnTabClickListener onTabClickListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // spaceColor falls back to colorSpace and bgColor to colorBg, and the array is recycled
        // before any view work.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTabLayout, defStyleAttr, defStyleRes);
        // Height falls back to R.dimen.tab_height and the margin falls back to 0.
        int height = typedArray.getDimensionPixelSize(R.styleable.BottomTabLayout_tabHeight, context.getResources().getDimensionPixelSize(R.dimen.tab_height));
        int marginHorizontal = typedArray.getDimensionPixelSize(R.styleable.BottomTabLayout_tabMarginHorizontal, 0);
        int spaceColor = typedArray.getColor(R.styleable.BottomTabLayout_tabSpaceColor, context.getResources().getColor(R.color.colorSpace));
        int bgColor = typedArray.getColor(R.styleable.BottomTabLayout_tabBgColor, context.getResources().getColor(R.color.colorBg));
        typedArray.recycle();

        // Inflated without attaching so that addView below applies the styled height and
        // horizontal margins instead of the root params from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab, this, false);

        View space = view.findViewById(R.id.space);
        space.setBackgroundColor(spaceColor);
        view.setBackgroundColor(bgColor);

        recyclerView = view.findViewById(R.id.recycler_view);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(marginHorizontal, 0, marginHorizontal, 0);

        addView(view, layoutParams);
    }

    /**
     * Appends one tab, creating the list on first use, and returns this for chaining. Nothing is
     * shown until commit runs.
     */
    public BottomTabLayout setTabBean(TabBean tabBean) {
        if (tabBeans == null)
            tabBeans = new ArrayList<>();
        tabBeans.add(tabBean);
        return this;
    }

    /**
     * Replaces the whole list, discarding tabs added one by one earlier. The list object itself is
     * kept, so the caller and this view share it.
     */
    public BottomTabLayout setTabBean(List<TabBean> tabBeans) {
        this.tabBeans = tabBeans;
        return this;
    }

    /**
     * Must run after the tabs are set and before clickTab changes a selection, because clickTab
     * refreshes the adapter created here. The grid span equals the tab count, so four tabs give
     * four equal columns, and at least one tab is needed. Every item click is forwarded as
     * clickTab(position, false).
     */
    public void commit() {
        if (tabBeans == null)
            return;
        if (recyclerView == null)
            return;
        // 只有tabBeans的size为有效值时才能设置
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), tabBeans.size()));
        // 初始化adapter
        tabAdapter = new TabAdapter();
        recyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTab(position, false));
        // 更新数据
        tabAdapter.setNewData(tabBeans);
    }

    /**
     * The loop first clears every animIn flag and sets animOut from isActive, so the next bind
     * only animates what this call decides. With isActive true, tabs without a listener get
     * animOut and replay the animation back to the normal icon. Example: four tabs with tab 1
     * selected, clickTab(2, false) unselects tab 1 with animOut, selects tab 2 with animIn,
     * refreshes, then reports (2, 1).
     */
    public void clickTab(int position, boolean isActive) {
        if (tabBeans == null || tabBeans.size() == 0)
            return;
        // 判断当前是否有选中项，所以的动画取消
        int length = tabBeans.size();
        int oldPosition = -1;
        TabBean oldItem = null;
        for (int i = 0; i < length; i++) {
            TabBean item = tabBeans.get(i);
            if (isActive) {
                if (item.listener == null)
                    item.animOut = true;
                else
                    item.animOut = false;
            } else {
                item.animOut = false;
            }
            item.animIn = false;

            // If several tabs have status set, the last one wins as oldItem; oldPosition stays -1
            // when none is selected.
            if (item.status) {
                oldItem = item;
                oldPosition = i;
            }
        }

        // An out-of-range position yields no target, so a call such as clickTab(-1, false) only
        // clears the current selection.
        TabBean targetItem = position >= length || position < 0 ? null : tabBeans.get(position);
        // A tab with its own listener never becomes selected: it receives (position, oldPosition),
        // and both the refresh and the layout listener are skipped.
        if (targetItem != null && targetItem.listener != null) {
            targetItem.listener.onTabClick(position, oldPosition);
            return;
        } else if (oldPosition != position) {
            // 修改标记位
            if (oldItem != null) {
                oldItem.status = false;
                oldItem.animIn = false;
                oldItem.animOut = true;
            }
            if (targetItem != null) {
                targetItem.status = true;
                targetItem.animIn = true;
                targetItem.animOut = false;
            }
            tabAdapter.notifyDataSetChanged();
        }
        // Also reached when the already selected tab is clicked again, giving for example (2, 2),
        // so the listener can handle reselection.
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(position, oldPosition);
        }
    }

    public void setListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Drops the listener and empties the tab list; when the list came from setTabBean(List), the
     * caller's list is cleared too. Afterwards clickTab returns at once.
     */
    public void destroy() {
        onTabClickListener = null;
        if (tabBeans != null) {
            tabBeans.clear();
            tabBeans = null;
        }
    }

    /**
     * Holds per-tab data plus view state: status marks the selected tab, and animIn and animOut
     * are one-shot flags that clickTab sets and the adapter reads on the next bind.
     */
    public static class TabBean {
        private String title;
        private int colorNor = 0xff333333;
        private int colorSel = 0xff333333;
        /**
         * -1 means no icon, so convert leaves that ImageView's image as the layout defines it.
         */
        private int iconNor = -1;
        private int iconSel = -1;
        private boolean status = false;
        private boolean animIn = false;
        private boolean animOut = false;
        /**
         * When set, clicks on this tab go here and the tab is never selected.
         */
        private OnTabClickListener listener = null;

        public TabBean setTitle(String title) {
            this.title = title;
            return this;
        }

        public TabBean setColorNor(int colorNor) {
            this.colorNor = colorNor;
            return this;
        }

        public TabBean setColorSel(int colorSel) {
            this.colorSel = colorSel;
            return this;
        }

        public TabBean setIconNor(int iconNor) {
            this.iconNor = iconNor;
            return this;
        }

        public TabBean setIconSel(int iconSel) {
            this.iconSel = iconSel;
            return this;
        }

        public TabBean setListener(OnTabClickListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Binds TabBean items to item_bottom_tab rows; both Animation objects are loaded on the first
     * bind and reused for every row.
     */
    private static class TabAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
        private Animation animationIn;
        private Animation animationOut;

        public TabAdapter() {
            super(R.layout.item_bottom_tab);
        }

        @Override
        protected void convert(BaseViewHolder helper, TabBean item) {
            if (animationIn == null)
                animationIn = AnimationUtils.loadAnimation(helper.itemView.getContext(), R.anim.view_scale_in);
            if (animationOut == null)
                animationOut = AnimationUtils.loadAnimation(helper.itemView.getContext(), R.anim.view_scale_out);

            LogUtil.d("TabAdapter", "title=" + item.title);
            helper.setText(R.id.tab_title, item.title);
            if (item.status) {
                helper.setTextColor(R.id.tab_title, item.colorSel);
            } else {
                helper.setTextColor(R.id.tab_title, item.colorNor);
            }
            ImageView iconNor = helper.getView(R.id.tab_icon_nor);
            if (item.iconNor != -1)
                iconNor.setImageResource(item.iconNor);
            ImageView iconSel = helper.getView(R.id.tab_icon_sel);
            if (item.iconSel != -1)
                iconSel.setImageResource(item.iconSel);

            LogUtil.dst("TabAdapter", "item.animIn=" + item.animIn, " item.animOut=" + item.animOut);
            // Visibility changes only when a flag is set; otherwise both icons keep whatever
            // visibility the layout or an earlier bind gave them. animIn shows the selected icon
            // and hides the normal one, and animOut does the reverse.
            if (item.animIn) {
                iconSel.startAnimation(animationIn);
                iconNor.startAnimation(animationOut);
                iconSel.setVisibility(View.VISIBLE);
                iconNor.setVisibility(View.GONE);
            }
            if (item.animOut) {
                iconSel.startAnimation(animationOut);
                iconNor.startAnimation(animationIn);
                iconSel.setVisibility(View.GONE);
                iconNor.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * newPos is the clicked position; oldPos is the previously selected position, or -1 when none
     * was selected.
     */
    public interface OnTabClickListener {
        void onTabClick(int newPos, int oldPos);
    }
}
