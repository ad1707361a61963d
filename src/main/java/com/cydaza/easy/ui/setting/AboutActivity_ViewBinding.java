/*
 * Connects AboutActivity's views. The constructor looks up the required info text view and icon
 * view in the source root, keeps the icon, and sends debounced icon clicks to target.click().
 * unbind releases the activity field and the icon listener. It may run only once, because it nulls
 * target and a second call throws.
 */
package com.cydaza.easy.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydaza.easy.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view2131230896;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, the search starts at the activity window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon, "method 'click'");
    view2131230896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;

    view2131230896.setOnClickListener(null);
    view2131230896 = null;
  }
}
