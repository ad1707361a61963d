/*
 * Binds each MenuBean to a row of item_menu, setting the name text and the icon drawable resource
 * id that the bean holds.
 */
package com.cydaza.easy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.MenuBean;

public class MenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public MenuAdapter() {
        super(R.layout.item_menu);
    }

    @Override
    protected void convert(BaseViewHolder holder, MenuBean item) {
        holder.setText(R.id.name, item.getName());
        holder.setImageResource(R.id.icon, item.getIconId());
    }
}
