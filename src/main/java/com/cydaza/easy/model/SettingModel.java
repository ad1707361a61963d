/*
 * Builds the settings list at once from fixed entries plus one optional custom entry read from
 * preferences, then hands the finished cell to responseData.
 */
package com.cydaza.easy.model;

import android.text.TextUtils;

import com.ixsatra.easy.utils.Preferences;
import com.cydaza.easy.model.bean.SettingBean;
import com.cydaza.easy.model.cell.SettingCell;

import java.util.Map;

public class SettingModel extends Model<SettingCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		// The update entry's tip comes from the "tip" param, and a null params map leaves it null
		// instead of throwing.
		SettingCell settingCell = new SettingCell()
				.addBean(new SettingBean().setTitle("无痕模式").setType(SettingBean.TYPE_NO_HISTORY))
				.addBean(new SettingBean().setTitle("版本更新").setTip(params == null ? null : params.get("tip")).setType(SettingBean.TYPE_SELF_UPDATE));
		String title = Preferences.getInstance().getString("SETTING_CUSTOM");
		String tip = Preferences.getInstance().getString("SETTING_NUMBER");
		// The custom entry is added only when both stored strings are non-empty, and it then sits
		// between the update entry and the closing entry.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(tip)) {
			settingCell.addBean(new SettingBean().setTitle(title).setTip(tip).setType(SettingBean.TYPE_CUSTOM));
		}
		settingCell.addBean(new SettingBean().setTitle("关于").setType(SettingBean.TYPE_ABOUT));
		responseData(settingCell);
	}
}
