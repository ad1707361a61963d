/*
 * Binds ImageActivity's views by id into its package-visible fields and connects the clickable
 * views to its handler methods. All five click handlers use debouncing listeners. Each clickable
 * view is also kept in a field of its own, so unbind() can remove its listener later. unbind()
 * clears the activity's fields and the listeners, and a second call throws.
 */
package com.cydaza.easy.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.cydaza.easy.R;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  private View imageClickView;
  private View refreshView;
  private View menuBgView;
  private View cancelView;
  private View okView;

  @UiThread
  public ImageActivity_ViewBinding(ImageActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageActivity_ViewBinding(final ImageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the string is only used in that
    // failure message.
    view = Utils.findRequiredView(source, R.id.image, "field 'imageView' and method 'imageClick'");
    target.imageView = Utils.castView(view, R.id.image, "field 'imageView'", ImageView.class);
    imageClickView = view;
    // The debouncing listener drops a click that arrives right after another one, so double taps
    // do not run imageClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick();
      }
    });
    // loading, offline, menuBtn and menu are bound as fields only, with no click handling.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.offline = Utils.findRequiredView(source, R.id.offline, "field 'offline'");
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.avLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.avi_loading, "field 'avLoadingIndicatorView'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.menu_bg, "field 'menuBg' and method 'menuClick'");
    target.menuBg = view;
    menuBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClick();
      }
    });
    target.menuBtn = Utils.findRequiredView(source, R.id.menu_btn, "field 'menuBtn'");
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
    // The cancel and ok buttons have no field in the activity; only their views are kept here for
    // unbind().
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBackPressed'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'imageDownload'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageActivity target = this.target;
    // target is the marker for a live binding; clearing it first makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, which is why its Glide and
    // animation callbacks check for null.
    target.imageView = null;
    target.loading = null;
    target.offline = null;
    target.refresh = null;
    target.avLoadingIndicatorView = null;
    target.menuBg = null;
    target.menuBtn = null;
    target.menu = null;

    // Listeners are detached so the views no longer hold the anonymous listeners that refer to the
    // activity.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    menuBgView.setOnClickListener(null);
    menuBgView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
