/*
 * Children after the first are shown or hidden together by setMenuVisible, which also keeps
 * expanded in step, and the smooth and quick open and close methods all switch at once with no
 * animation. Touch handling records where the press began, steals a drag whose horizontal travel
 * exceeds a sixth of the row's width, and settles the menu from the drag's direction.
 */
package com.obnofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose first child is its content and whose other children are its menu (e.g. a delete
 * button), shown by swiping the row to the left and hidden again by swiping it back.
 */
public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;
    private boolean expanded;
    private float downX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Collapsing after inflation makes menu children declared in XML start hidden; children
        // added later stay as added until the next toggle.
        setMenuVisible(false);
    }

    private void setMenuVisible(boolean visible) {
        expanded = visible;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void smoothExpand() {
        setMenuVisible(true);
    }

    public void smoothClose() {
        setMenuVisible(false);
    }

    public void quickClose() {
        setMenuVisible(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is saved here because ACTION_DOWN passes through interception even
            // when a child takes the touch; onTouchEvent measures from it.
            downX = ev.getX();
        } else if (swipeEnable && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > getWidth() / 6f) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnable && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 6f) {
                // Leftward travel opens the menu: on a 600px row the threshold is 100px, so a dx
                // of -150 opens it, +150 closes it, and a dx of 80 either way leaves it as it is.
                setMenuVisible(dx < 0);
            }
            return true;
        }
        return ev.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
    }
}
