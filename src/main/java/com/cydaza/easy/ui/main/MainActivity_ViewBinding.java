/*
 * Wires views from a layout into fields of a MainActivity and sends clicks on the refresh view to
 * its onRefreshClick; unbind undoes both. The one-argument constructor searches the window's decor
 * view, and the two-argument form searches any root it is given. Each lookup throws at once if its
 * id is not found.
 */
package com.cydaza.easy.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.cydaza.easy.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewRefresh;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.offline = Utils.findRequiredView(source, R.id.offline, "field 'offline'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.avi_loading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    viewRefresh = Utils.findRequiredView(source, R.id.refresh, "method 'onRefreshClick'");
    // The debouncing listener ignores a click that comes right after an accepted one, so a quick
    // double tap calls onRefreshClick only once.
    viewRefresh.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Because target is cleared before the fields are, a second unbind throws instead of running
    // on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offline = null;
    target.loading = null;
    target.loadingIndicatorView = null;

    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
