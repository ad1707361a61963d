/*
 * Bottom menu dialog shown from the home screen or from a web page, laid out as a four-column grid
 * whose items come from MenuModel through a Presenter. The constructor requests the items once,
 * and responseData fills the adapter when they arrive. A tap dismisses the dialog and then acts by
 * the item's position: opening bookmarks, history, downloads or settings, saving the current page
 * as a bookmark, copying its link, asking the refresh listener to reload, or going back in the
 * activity. The url, title and icon used by these actions come from the chained setters and must
 * be set before the user taps.
 */
package com.cydaza.easy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;
import com.cydaza.easy.model.MenuModel;
import com.cydaza.easy.model.cell.MenuCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.adapter.MenuAdapter;

public class MenuDialog extends Dialog implements Presenter.Listener<MenuCell> {

    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private Presenter<MenuCell> presenter;

    /**
     * Chooses which statistics events umengStatistics and show record; it stays 0 for any from
     * value other than "web".
     */
    private int intFrom = 0;// 0:首页的菜单，1：WEB菜单

    private String url;
    private String title;
    private String icon;

    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener{
        void onRefresh();
    }

    public MenuDialog(@NonNull Context context, String from) {
        super(context, R.style.TransparentDialogAnimation);
        setContentView(R.layout.dialog_menu);

        // from must not be null because equals is called on it; any string other than home and web
        // keeps intFrom at 0, while the raw string is still passed to the presenter.
        if(from.equals("home")){
            intFrom = 0;
        }else if(from.equals("web")){
            intFrom = 1;
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                umengStatistics("关闭菜单");
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),4));
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);

        presenter = new Presenter<>(new MenuModel(),this);
        // Data is requested only here, so the grid content is fetched once per dialog instance.
        presenter.param("from",from).requestData();

        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            // Actions depend on position alone, not on the clicked item's data, so MenuModel must
            // list items in this order; a position past 7 only dismisses the dialog.
            switch (position){
                case 0://书签
                {
                    umengStatistics("书签");
                    StartActivityUtils.startBookMark(context);
                }
                break;
                case 1://历史记录
                {
                    umengStatistics("历史");
                    StartActivityUtils.startHistoryRecord(context);
                }
                break;
                case 2://下载管理
                {
                    umengStatistics("下载");
                    StartActivityUtils.startDownloadActivity(context);
                }
                break;
                case 3://设置
                {
                    umengStatistics("设置");
                    StartActivityUtils.startSettingActivity(context);
                }
                break;
                case 4: //添加书签
                {
                    umengStatistics("添加书签");
                    // Saves whatever url, title and icon were set, which stay null if their
                    // setters were not called, with a null id and the current time in
                    // milliseconds.
                    DaoHelper.insert(new BookMarkBean(null,url,title,icon,System.currentTimeMillis()));
                    ToastUtils.showShort("收藏成功");
                }
                break;
                case 5: //复制链接
                {
                    umengStatistics("复制链接");
                    // An empty or null link is not copied, and no success is told.
                    if(!TextUtils.isEmpty(url)){
                        CommonUtils.copyToClipBoard(url);
                        ToastUtils.showShort("复制成功");
                    }
                }
                break;
                case 6: //刷新
                {
                    umengStatistics("刷新");
                    if(onRefreshListener!=null){
                        onRefreshListener.onRefresh();
                    }
                }
                break;
                case 7: //关闭
                {
                    // The context given to the constructor must be an Activity, since it is cast
                    // to one to go back.
                    umengStatistics("关闭");
                    ((Activity)context).onBackPressed();
                }
                break;
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        View view = dialogWindow.getDecorView();
        view.setPadding(0, view.getTop(), 0, view.getBottom());

        dialogWindow.setAttributes(params);
    }

    /**
     * Records the label under the home event when intFrom is 0 and under the web event when it is
     * 1.
     */
    private void umengStatistics(String label){
        if(intFrom==0) {
            UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1201000))
                    .label(label).commit();
        }else if(intFrom==1) {
            UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1202000))
                    .label(label).commit();
        }
    }

    @Override
    public void responseData(MenuCell data) {
        // Replaces the adapter's whole list with the model's items.
        menuAdapter.setNewData(data.getList());
    }

    @Override
    public void dismiss() {
        // Every dismissal, including those from item clicks and the close button, also destroys
        // the presenter.
        super.dismiss();
        presenter.destroy();
    }

    public MenuDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public MenuDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuDialog setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public MenuDialog setListener(OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
        return this;
    }

    @Override
    public void show() {
        if(intFrom==0) {
            UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1200000))
                    .label("首页菜单").commit();
        }else if(intFrom==1) {
            UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1200000))
                    .label("WEB菜单").commit();
        }

        super.show();
    }
}
