// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not on Maven Central): one menu button: title, its size and colour, background and width.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {
    private String title;
    private int titleSize = 14, titleColor = 0xFFFFFFFF, background, width;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    /** A drawable or colour resource id. */
    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int px) {
        width = px;
    }

    TextView makeView(Context ctx) {
        TextView tv = new TextView(ctx);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tv.setTextColor(titleColor);
        tv.setGravity(Gravity.CENTER);
        if (background != 0) tv.setBackgroundResource(background);
        tv.setMinWidth(width);
        return tv;
    }
}
