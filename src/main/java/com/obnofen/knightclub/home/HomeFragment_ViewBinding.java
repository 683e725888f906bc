/*
 * Connects HomeFragment's layout to its click handling. For each of eleven menu and notice views
 * it finds the view by id and routes clicks to onMenuClick. Each view is kept in a field so that
 * unbind can later remove its listener. The constructor must run after the layout is inflated.
 * unbind may run only once, because the second call throws.
 */
package com.obnofen.knightclub.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnofen.knightclub.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null target means the bindings are gone, which is how a repeated unbind
   * is detected.
   */
  private HomeFragment target;

  /**
   * Each view field holds one bound view so unbind can remove its listener. The eleven fields
   * match, in declaration order, the eleven ids bound in the constructor.
   */
  private View view2131296725;

  private View view2131296743;

  private View view2131296724;

  private View view2131296798;

  private View view2131296782;

  private View view2131296772;

  private View view2131296741;

  private View view2131296765;

  private View view2131296742;

  private View view2131296768;

  private View view2131296756;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // A single local variable is reused for each lookup; the field assignment right after each
    // lookup keeps the reference that unbind needs.
    view = Utils.findRequiredView(source, R.id.ll_appoint_golf, "method 'onMenuClick'");
    view2131296725 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts one screen or request instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every view passes itself to the same handler, and onMenuClick uses the view's id to pick
        // the action.
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_club_store, "method 'onMenuClick'");
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_appoint_banquet, "method 'onMenuClick'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_package_buy, "method 'onMenuClick'");
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral_store, "method 'onMenuClick'");
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_golf_teach, "method 'onMenuClick'");
    view2131296772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_club_introduct, "method 'onMenuClick'");
    view2131296741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fairway_strategy, "method 'onMenuClick'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_club_navi, "method 'onMenuClick'");
    view2131296742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    // The notice row is bound like the menu entries; onMenuClick decides whether it does anything
    // based on infoId.
    view = Utils.findRequiredView(source, R.id.ll_flipper, "method 'onMenuClick'");
    view2131296768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dish, "method 'onMenuClick'");
    view2131296756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call it, because it is what releases the fragment and the
   * views.
   */
  @CallSuper
  @Override
  public void unbind() {
    // A second call fails at once instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener ends the view's reference to the fragment through the anonymous
    // listener; nulling the field releases the view from this object.
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296768.setOnClickListener(null);
    view2131296768 = null;
    view2131296756.setOnClickListener(null);
    view2131296756 = null;
  }
}
