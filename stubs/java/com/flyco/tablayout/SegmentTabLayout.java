// Stand-in for FlycoTabLayout SegmentTabLayout (not on Maven Central): a framed row of
// segments, the selected one filled, OnTabSelectListener on taps.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegmentTabLayout extends TabBar {
    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), ACCENT);
        setBackground(frame);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        // Empty titles give an empty bar here; FlycoTabLayout throws IllegalStateException for
        // null or empty titles.
        for (String t : titles) addTab(t);
        current = 0;
        setCurrentTab(0);
    }

    @Override
    protected void style(TextView tab, boolean selected) {
        tab.setTextColor(selected ? 0xFFFFFFFF : ACCENT);
        tab.setBackgroundColor(selected ? ACCENT : 0x00000000);
    }
}
