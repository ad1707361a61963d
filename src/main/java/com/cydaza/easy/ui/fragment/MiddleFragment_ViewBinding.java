/*
 * Butter Knife binding that sets MiddleFragment's titleLayout from the required title_middle view
 * under the given root. unbind() nulls that field and the target, and a second call throws.
 */
package com.cydaza.easy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydaza.easy.R;
import com.cydaza.easy.ui.view.TitleLayout;

public class MiddleFragment_ViewBinding implements Unbinder
{
	private MiddleFragment target;

	@UiThread
	public MiddleFragment_ViewBinding(MiddleFragment target, View source)
	{
		this.target = target;

		target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_middle, "field 'titleLayout'", TitleLayout.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		MiddleFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleLayout = null;
	}
}
