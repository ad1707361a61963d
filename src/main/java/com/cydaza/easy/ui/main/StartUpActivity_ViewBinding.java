/*
 * Connects a StartUpActivity to its layout. It stores the image and close views in the activity's
 * fields and sends their clicks to image() and close(). Each view is looked up once and used for
 * both its field and its click listener. A missing id or a view of the wrong type throws at once.
 * unbind detaches both listeners and clears the fields.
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

import com.cydaza.easy.R;

public class StartUpActivity_ViewBinding implements Unbinder {
  private StartUpActivity target;

  private View viewImage;

  private View viewClose;

  @UiThread
  public StartUpActivity_ViewBinding(StartUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartUpActivity_ViewBinding(final StartUpActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image, "field 'imageView' and method 'image'");
    target.imageView = Utils.castView(view, R.id.image, "field 'imageView'", ImageView.class);
    viewImage = view;
    // The debouncing listener ignores a click that comes right after an accepted one, so a quick
    // double tap calls image() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.image();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'closeView' and method 'close'");
    target.closeView = Utils.castView(view, R.id.close, "field 'closeView'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartUpActivity target = this.target;
    // Because target is cleared first, a repeated unbind throws instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.closeView = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
