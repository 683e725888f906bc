package com.obnofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The card of one coupon: its face value, condition and name laid out in a row. */
public class CouponDisplayView extends LinearLayout {
    /**
     * Adds no behaviour to LinearLayout. The AttributeSet constructor lets it be inflated from
     * XML.
     */
    public CouponDisplayView(Context context) {
        super(context);
    }

    public CouponDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
