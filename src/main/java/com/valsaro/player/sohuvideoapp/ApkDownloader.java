/*
 * Downloads the video app package into VideoAppHelper's apk folder, on the calling thread or on a
 * TaskExecutor thread. It reports the network check, progress, failure and completion through
 * DownloadCallback. Bytes go to a .tmp file that is renamed to sohu_video.apk only after the body
 * has been read to the end. One shared instance holds no state between calls.
 */
package com.valsaro.player.sohuvideoapp;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.NetworkUtil;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载视频客户端安装包到VideoAppHelper.getApkDir()下的sohu_video.apk
 */
public class ApkDownloader {

	private static final ApkDownloader instance = new ApkDownloader();

	public interface DownloadCallback {
		void onDownloadComplete();

		void onDownloadFailed(String detail);

		/** 返回false时停止下载 */
		boolean onProgress(int progress, int max);

		/** 返回false时不下载 */
		boolean onCheckNetwork(boolean hasInternet);
	}

	public static ApkDownloader getInstance() {
		return instance;
	}

	/**
	 * @param async 是否在后台线程下载，否则在调用线程上
	 */
	public void download(final DownloadCallback callback, final String url, boolean async) {
		if (async) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					download(callback, url);
				}
			});
		} else {
			download(callback, url);
		}
	}

	private void download(DownloadCallback callback, String url) {
		// The callback gets the connection state and decides; false is reported as "no network".
		if (!callback.onCheckNetwork(NetworkUtil.isConnected(AppContext.getContext()))) {
			callback.onDownloadFailed("no network");
			return;
		}
		File dir = new File(VideoAppHelper.getApkDir());
		File temp = new File(dir, "sohu_video.apk.tmp");
		try {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.onDownloadFailed("http " + conn.getResponseCode());
				return;
			}
			// getContentLength is -1 when the server sends no length, so onProgress may see max
			// -1.
			int max = conn.getContentLength();
			int progress = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					progress += n;
					// False stops after the current chunk is written, reports "canceled" and
					// leaves the .tmp file; finally still closes both streams.
					if (!callback.onProgress(progress, max)) {
						callback.onDownloadFailed("canceled");
						return;
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (!temp.renameTo(new File(dir, "sohu_video.apk"))) {
				callback.onDownloadFailed("rename failed");
				return;
			}
			callback.onDownloadComplete();
		} catch (IOException e) {
			callback.onDownloadFailed(e.toString());
		}
	}
}
