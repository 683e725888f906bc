// Stand-in helper for FlycoTabLayout (com.flyco.tablayout, not on Maven Central): a row of TextView
// tabs shared by CommonTabLayout and SegmentTabLayout; a tap selects the tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabBar extends LinearLayout {
    static final int ACCENT = 0xFF2196F3;
    protected OnTabSelectListener listener;
    protected int current;

    TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    protected TextView addTab(String title) {
        final TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        final int position = getChildCount();
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == current) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            }
        });
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= getChildCount()) return;
        current = position;
        for (int i = 0; i < getChildCount(); i++) style((TextView) getChildAt(i), i == position);
    }

    public int getCurrentTab() {
        return current;
    }

    protected abstract void style(TextView tab, boolean selected);
}
