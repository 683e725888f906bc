// Stand-in for FlycoTabLayout CommonTabLayout (not on Maven Central): tabs with title and
// optional icon in a row, an underline under the selected one, OnTabSelectListener on taps.
package com.flyco.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabBar {
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final Paint paint = new Paint();
    private boolean iconVisible = true, indicatorAnim;
    private float indicatorAt;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(ACCENT);
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        // An empty list gives an empty bar here, while FlycoTabLayout throws IllegalStateException
        // for null or empty tab data.
        tabs.clear();
        tabs.addAll(data);
        removeAllViews();
        for (CustomTabEntity e : tabs) addTab(e.getTabTitle());
        current = 0;
        indicatorAt = 0;
        setCurrentTab(0);
    }

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        setCurrentTab(current);
    }

    public void setIndicatorAnimEnable(boolean enable) {
        indicatorAnim = enable;
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        if (!indicatorAnim || position < 0 || position >= getChildCount()) {
            indicatorAt = current;
            invalidate();
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(indicatorAt, position).setDuration(250);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorAt = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    @Override
    protected void style(TextView tab, boolean selected) {
        tab.setTextColor(selected ? ACCENT : 0xFF666666);
        CustomTabEntity e = tabs.get(indexOfChild(tab));
        int icon = selected ? e.getTabSelectedIcon() : e.getTabUnselectedIcon();
        // A small icon beside the title, so that the title stays readable in a low bar.
        android.graphics.drawable.Drawable d = iconVisible && icon != 0 ? getResources().getDrawable(icon) : null;
        if (d != null) {
            int size = (int) (14 * getResources().getDisplayMetrics().density);
            d.setBounds(0, 0, size, size);
        }
        // The icon always sits left of the title as a fixed 14dp square here; FlycoTabLayout by
        // default puts it above the title (tl_iconGravity TOP) at its own size.
        tab.setCompoundDrawables(d, null, null, null);
        tab.setCompoundDrawablePadding(size(4));
    }

    private int size(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) return;
        int i = Math.min((int) indicatorAt, getChildCount() - 1);
        View a = getChildAt(i), b = getChildAt(Math.min(i + 1, getChildCount() - 1));
        float f = indicatorAt - i;
        float left = a.getLeft() + (b.getLeft() - a.getLeft()) * f, right = a.getRight() + (b.getRight() - a.getRight()) * f;
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), paint);
    }
}
