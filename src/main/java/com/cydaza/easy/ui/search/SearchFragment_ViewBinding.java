/*
 * Wires SearchFragment's views from an inflated root: each required view is looked up by id and
 * cast into the fragment's fields, and the search and delete views get debounced click listeners
 * that call search() and delete(). unbind() reverses this once, nulling the fields and listeners;
 * a second call throws.
 */
package com.cydaza.easy.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydaza.easy.R;
import com.cydaza.easy.ui.view.AutoTextLayout;
import com.cydaza.easy.ui.view.SearchLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View searchView;

  private View deleteView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description when the id is absent or the view
    // has the wrong type.
    target.autoTextLayout = Utils.findRequiredViewAsType(source, R.id.auto_text_layout, "field 'autoTextLayout'", AutoTextLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", SearchLayout.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", TextView.class);
    // Kept here so unbind can still detach the listener after the fragment's field is cleared.
    searchView = view;
    // Debouncing drops rapid repeat clicks, so one tap triggers search() at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.hotWordTitle = Utils.findRequiredViewAsType(source, R.id.hot_word_title, "field 'hotWordTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    target.delete = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.autoTextLayout = null;
    target.recyclerView = null;
    target.searchLayout = null;
    target.search = null;
    target.hotWordTitle = null;
    target.delete = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes.
    searchView.setOnClickListener(null);
    searchView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
