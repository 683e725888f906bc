/*
 * Copies nine views from the fragment's root into its fields, then attaches debouncing click
 * listeners to two buttons. Both listeners call the same doWork, so doWork has to tell them apart
 * by the clicked view's id. unbind sets each field back to null and removes both listeners.
 * Because it sets target to null first, a second unbind throws IllegalStateException.
 */
package com.obnofen.knightclub.selfhelp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.obnofen.knightclub.R;

/**
 * ButterKnife binding of ZiZhuFragment: its order views, tabs and QR code, and the two buttons
 * that go to doWork.
 */
public class ZiZhuFragment_ViewBinding implements Unbinder {
  private ZiZhuFragment target;

  /**
   * The two buttons are kept in their own fields because the fragment has no fields for them, and
   * unbind still needs them to clear their listeners.
   */
  private View view2131296577;

  private View view2131296576;

  @UiThread
  public ZiZhuFragment_ViewBinding(final ZiZhuFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if its id is missing or its view has another type,
    // so a layout change shows up here at bind time.
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.booking_num, "field 'tvNum'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.booking_name, "field 'tvName'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.fee_card_no, "field 'tvCardNo'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.fee_amount, "field 'tvAmount'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'tvNo'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.paly_date, "field 'tvDate'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", CommonTabLayout.class);
    target.ivQRcode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'ivQRcode'", ImageView.class);
    // btn_fee_detail is bound by method only; the fragment gets no field for it, only the doWork
    // callback.
    view = Utils.findRequiredView(source, R.id.btn_fee_detail, "method 'doWork'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWork(p0);
      }
    });
    // btn_record routes to the same doWork as btn_fee_detail, with p0 being whichever view was
    // clicked.
    view = Utils.findRequiredView(source, R.id.btn_record, "method 'doWork'");
    view2131296576 = view;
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
    ZiZhuFragment target = this.target;
    // Bindings that have already been cleared fail loudly here rather than throwing a
    // NullPointerException partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
    target.tvName = null;
    target.tvCardNo = null;
    target.tvAmount = null;
    target.tvTips = null;
    target.tvNo = null;
    target.tvDate = null;
    target.tabLayout = null;
    target.ivQRcode = null;

    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
  }
}
