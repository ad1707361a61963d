/*
 * Butter Knife binding for DownloadActivity. It finds the required back view and sends its clicks,
 * through a debouncing listener, to target.onBackPressed(). unbind() removes that listener and
 * drops both references, and a second call throws because the target is already null.
 */
package com.cydaza.easy.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydaza.easy.R;

public class DownloadActivity_ViewBinding implements Unbinder
{
	private DownloadActivity target;

	private View view2131230780;

	@UiThread
	public DownloadActivity_ViewBinding(DownloadActivity target)
	{
		// With no root given, the window's decor view is searched, so the back view must sit
		// somewhere in the activity's window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public DownloadActivity_ViewBinding(final DownloadActivity target, View source)
	{
		this.target = target;

		View view;
		// If R.id.back is absent, the lookup fails and uses the quoted text to name what needed
		// it.
		view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
		view2131230780 = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onBackPressed();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind()
	{
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		view2131230780.setOnClickListener(null);
		view2131230780 = null;
	}
}
