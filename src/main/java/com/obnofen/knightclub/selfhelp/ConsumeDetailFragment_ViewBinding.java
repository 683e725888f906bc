/*
 * Copies views from the fragment's root into its fields in the constructor, and undoes all of it
 * in unbind. Bindings can be cleared only once: a second unbind throws IllegalStateException.
 * Clicks on the remove button reach clickView only through a debouncing listener.
 */
package com.obnofen.knightclub.selfhelp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnofen.knightclub.R;

/**
 * ButterKnife binding of ConsumeDetailFragment: the player's name, total and expense list, and the
 * remove button that goes to clickView.
 */
public class ConsumeDetailFragment_ViewBinding implements Unbinder {
  private ConsumeDetailFragment target;

  /**
   * Holds the remove button so that unbind can still clear its listener after the fragment's own
   * field has been set to null.
   */
  private View view2131296524;

  @UiThread
  public ConsumeDetailFragment_ViewBinding(final ConsumeDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_remove is missing from source. The description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.tv_remove, "field 'tvRemove' and method 'clickView'");
    target.tvRemove = Utils.castView(view, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    view2131296524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check instead of setting the
    // fields to null a second time.
    this.target = null;

    target.tvRemove = null;
    target.listView = null;
    target.tvName = null;
    target.tvPrice = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so a view that
    // is still alive no longer holds onto it.
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
