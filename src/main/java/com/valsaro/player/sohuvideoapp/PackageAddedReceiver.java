/*
 * Waits for package-added broadcasts once register is called. When the added package is
 * SohuAppDataCache.APP_PACKAGE, it unregisters from the context it registered with and calls the
 * listener once.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsaro.api.SohuAppDataCache;

/**
 * 等待视频客户端安装完成的广播，收到一次后注销
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	private final Context context;
	private final Listener listener;

	public interface Listener {
		void onPackageAdded();
	}

	public PackageAddedReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void register() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// The data is a package URI whose scheme-specific part is the package name, so other
		// installs are ignored.
		if (intent.getData() != null && SohuAppDataCache.APP_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
			context.unregisterReceiver(this);
			listener.onPackageAdded();
		}
	}
}
