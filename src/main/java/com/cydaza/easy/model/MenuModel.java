package com.cydaza.easy.model;

import com.cydaza.easy.R;
import com.cydaza.easy.model.bean.MenuBean;
import com.cydaza.easy.model.cell.MenuCell;

import java.util.Map;

/**
 * Builds the menu locally. MenuDialog acts by position, so the order here is fixed: the four home
 * entries, then for "from" = "web" the four page entries.
 */
public class MenuModel extends Model<MenuCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		MenuCell menuCell = new MenuCell()
				.addBean(new MenuBean().setIconId(R.drawable.zy_menu_bookmark).setName("书签"))
				.addBean(new MenuBean().setIconId(R.drawable.zy_menu_history).setName("历史"))
				.addBean(new MenuBean().setIconId(R.drawable.zy_menu_download).setName("下载"))
				.addBean(new MenuBean().setIconId(R.drawable.zy_menu_setting).setName("设置"));
		if ("web".equals(params.get("from"))) {
			menuCell.addBean(new MenuBean().setIconId(R.drawable.zy_menu_add_bookmark).setName("添加书签"))
					.addBean(new MenuBean().setIconId(R.drawable.zy_menu_copy).setName("复制链接"))
					.addBean(new MenuBean().setIconId(R.drawable.zy_menu_refresh).setName("刷新"))
					.addBean(new MenuBean().setIconId(R.drawable.zy_menu_close).setName("关闭"));
		}
		responseData(menuCell);
	}
}
