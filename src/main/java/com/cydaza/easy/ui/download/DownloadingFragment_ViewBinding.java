/*
 * Butter Knife binding that looks up DownloadingFragment's recycler view, empty-state view and tip
 * text under the given root and stores them in its package-visible fields; each id must be
 * present. unbind() clears the three fields and the target, and a second call throws because the
 * target is already null.
 */
package com.cydaza.easy.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydaza.easy.R;

public class DownloadingFragment_ViewBinding implements Unbinder
{
	private DownloadingFragment target;

	@UiThread
	public DownloadingFragment_ViewBinding(DownloadingFragment target, View source)
	{
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		target.nothing = Utils.findRequiredView(source, R.id.nothing, "field 'nothing'");
		target.nothingTip = Utils.findRequiredViewAsType(source, R.id.nothing_tip, "field 'nothingTip'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		// The target is kept in a local so its fields can be cleared after this.target is nulled.
		DownloadingFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.nothing = null;
		target.nothingTip = null;
	}
}
