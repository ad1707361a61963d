/*
 * Binds the history layout's views into the fragment's annotated fields and releases them on
 * unbind. Each id is looked up in the supplied root view, and a missing one fails at bind time
 * with the field named in the message. The bindings can be cleared only once.
 */
package com.cydaza.easy.ui.local;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydaza.easy.R;

public class HistoryRecordFragment_ViewBinding implements Unbinder {
  private HistoryRecordFragment target;

  @UiThread
  public HistoryRecordFragment_ViewBinding(HistoryRecordFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.nothing = Utils.findRequiredView(source, R.id.nothing, "field 'nothing'");
    target.nothingTip = Utils.findRequiredViewAsType(source, R.id.nothing_tip, "field 'nothingTip'", TextView.class);
    target.delParent = Utils.findRequiredView(source, R.id.del_parent, "field 'delParent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryRecordFragment target = this.target;
    // A cleared target marks a finished unbind, so calling it again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding stale views after its layout is
    // gone.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.nothing = null;
    target.nothingTip = null;
    target.delParent = null;
  }
}
