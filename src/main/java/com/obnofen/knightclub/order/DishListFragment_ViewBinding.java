/*
 * Connects five views of the fragment's layout to DishListFragment.doWork. The constructor finds
 * each view in the source view, keeps it in a field and gives it a debouncing click listener that
 * passes the clicked view on. unbind must come after construction and only once: it drops the
 * target and removes every listener, and a second call throws.
 */
package com.obnofen.knightclub.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnofen.knightclub.R;

public class DishListFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null and uses that to detect a repeated call.
   */
  private DishListFragment target;

  private View view2131296759;

  private View view2131296738;

  private View view2131296846;

  private View view2131296522;

  private View view2131296588;

  @UiThread
  public DishListFragment_ViewBinding(final DishListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the string given here if the layout lacks the
    // view.
    view = Utils.findRequiredView(source, R.id.ll_dish_shop, "method 'doWork'");
    view2131296759 = view;
    // The debouncing listener ignores a click that follows another too quickly, so one tap cannot
    // run doWork twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_ok, "method 'doWork'");
    view2131296738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_toolbar, "method 'doWork'");
    view2131296846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edtior_search, "method 'doWork'");
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_back, "method 'doWork'");
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops these views from holding the fragment through their click
    // callbacks.
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296846.setOnClickListener(null);
    view2131296846 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
