/*
 * Callback that asks a list to reload, carrying an integer refresh type.
 */
package com.cydaza.easy.ui.download;

public interface IRefreshCallBack
{
	void onRefresh(int type);
}
