/*
 * Connects the views of the member page layout to MineFragment and sends clicks on each of its
 * twenty-two tappable rows to that fragment's single doWork(View) handler. The constructor looks
 * up each view in the given source tree, fills the fragment's five display fields and attaches a
 * click listener to every row. It also keeps its own reference to each clickable view, because
 * unbind() needs those references later to detach the listeners and release the fragment. Views
 * must be bound once, unbind() may run only once, and both run on the UI thread.
 */
package com.obnofen.knightclub.own;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnofen.knightclub.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates the binding keeps this object and calls
 * unbind() when the fragment's views go away.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); unbind() uses the null state to detect a
   * second call.
   */
  private MineFragment target;

  /**
   * Each of these view fields holds one clickable row so that unbind() can remove its listener;
   * none of them are read anywhere else.
   */
  private View view2131296771;

  private View view2131296818;

  private View view2131296786;

  private View view2131296754;

  private View view2131296834;

  private View view2131296794;

  private View view2131296790;

  private View view2131296819;

  private View view2131296781;

  private View view2131296752;

  private View view2131296766;

  private View view2131296835;

  private View view2131296571;

  private View view2131296697;

  private View view2131297000;

  private View view2131296481;

  private View view2131296719;

  private View view2131296755;

  private View view2131296792;

  private View view2131296799;

  private View view2131296793;

  private View view2131296791;

  /**
   * Every lookup is a required one, so the source layout must contain all five display views and
   * all twenty-two clickable rows before the fragment can bind.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // the expected class, and the quoted text names the field in that message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'ivHead'", ImageView.class);
    target.tvMemberType = Utils.findRequiredViewAsType(source, R.id.tv_member_type, "field 'tvMemberType'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    // The "method 'doWork'" text only labels the error thrown when this row is missing; the view
    // itself is not cast, so any View type works.
    view = Utils.findRequiredView(source, R.id.ll_golf_order, "method 'doWork'");
    // The listener is attached to the local variable, but this field keeps the view reachable so
    // unbind() can reach it.
    view2131296771 = view;
    // ButterKnife's debouncing listener disables all such listeners after a click until a posted
    // re-enable runs on the main thread, so a fast double tap calls doWork only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row passes the tapped view itself, so doWork must tell the rows apart by
        // view.getId().
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_order, "method 'doWork'");
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lesson_order, "method 'doWork'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dining_order, "method 'doWork'");
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_self_fee, "method 'doWork'");
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_info, "method 'doWork'");
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_member_card, "method 'doWork'");
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_purse, "method 'doWork'");
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral, "method 'doWork'");
    view2131296781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delivery_address, "method 'doWork'");
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'doWork'");
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'doWork'");
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    // These ids are different from the ll_-prefixed rows above, for example golf_order versus
    // ll_golf_order, so each one gets its own listener and field even though all of them reach the
    // same handler.
    view = Utils.findRequiredView(source, R.id.golf_order, "method 'doWork'");
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_order, "method 'doWork'");
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_order, "method 'doWork'");
    view2131297000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dining_order, "method 'doWork'");
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_after_sale, "method 'doWork'");
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dinner_order, "method 'doWork'");
    view2131296755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_code, "method 'doWork'");
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_package_order, "method 'doWork'");
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_favior, "method 'doWork'");
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'doWork'");
    view2131296791 = view;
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
    MineFragment target = this.target;
    // A second call fails fast instead of running setOnClickListener on the row fields, which are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so the method is not re-entrant even if
    // a later step throws.
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from holding a detached view tree once
    // its view is destroyed.
    target.tvName = null;
    target.ivHead = null;
    target.tvMemberType = null;
    target.tvPhone = null;
    target.ivVip = null;

    // Each anonymous listener captures target, so it is removed before the field is dropped;
    // otherwise a surviving view would still keep the fragment alive.
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131297000.setOnClickListener(null);
    view2131297000 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296755.setOnClickListener(null);
    view2131296755 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
  }
}
