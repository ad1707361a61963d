/*
 * Connects TogetherActivity's back view. The constructor finds the required back view in the
 * source root, which is the window decor view by default, keeps it, and sends debounced clicks to
 * onBackPressed. unbind clears the listener and the kept view. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.cydaza.easy.ui.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydaza.easy.R;

public class TogetherActivity_ViewBinding implements Unbinder {
  private TogetherActivity target;

  private View view2131230780;

  @UiThread
  public TogetherActivity_ViewBinding(TogetherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherActivity_ViewBinding(final TogetherActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null marks the binding as cleared for the check above.
    this.target = null;

    view2131230780.setOnClickListener(null);
    view2131230780 = null;
  }
}
