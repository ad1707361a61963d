/*
 * Static helpers for the video app: whether SohuAppDataCache reports it installed, the package
 * address and version from ConfigLoader, the sohu_video.apk path under the app's external files
 * folder, and starting the system installer on that file.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.api.SohuAppDataCache;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.DownloadPrefs;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 视频客户端：是否已安装，安装包地址和版本（服务端配置），下载位置和安装
 */
public class VideoAppHelper {

	public static boolean isInstalled() {
		// init is called before each check; onInstalled calls this method only for that step.
		SohuAppDataCache.getInstance().init(AppContext.getContext());
		return SohuAppDataCache.getInstance().isAppInstalled();
	}

	/**
	 * [地址, 版本号]，配置中没有时为null；相对地址按视频服务器地址解析
	 */
	public static String[] getUrlAndVersion() {
		String url = ConfigLoader.getInstance().getVideoAppUrl();
		int version = ConfigLoader.getInstance().getVideoAppVersion();
		if (url == null || url.length() == 0 || version <= 0) {
			return null;
		}
		try {
			// A relative address resolves against Constants.apiUrl(): base .../api/ with app/v.apk
			// gives .../api/app/v.apk, and an absolute address is kept as given.
			return new String[]{new URL(new URL(Constants.apiUrl()), url).toString(), String.valueOf(version)};
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public static String getApkDir() {
		return new File(AppContext.getContext().getExternalFilesDir(null), "apk").getAbsolutePath() + File.separator;
	}

	public static boolean isApkDownloaded() {
		return new File(getApkDir(), "sohu_video.apk").isFile();
	}

	public static void installApk() {
		Context context = AppContext.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getApkDir(), "sohu_video.apk")), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 新的安装包已下载，下一次下载任务可立即提示安装
	 */
	public static void resetDownload() {
		DownloadPrefs.getInstance().setLastInstallTime(0);
	}

	/**
	 * 客户端装好后刷新安装状态，删除安装包
	 */
	public static void onInstalled() {
		isInstalled();
		// The result of the delete is ignored, so a package that could not be removed stays.
		new File(getApkDir(), "sohu_video.apk").delete();
	}
}
