/*
 * GridView that, unless set to one line, measures itself to the full height of all its rows
 * instead of scrolling inside itself.
 */
package com.obnofen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridList extends GridView {
    public int type;
    /**
     * Defaults to false, so the grid expands unless setOneLine(true) is called. Changing it does
     * not request a new layout by itself.
     */
    private boolean oneLine = false;

    public MyGridList(Context context) {
        super(context);
    }

    public MyGridList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyGridList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (oneLine) {
            // Keeps the parent's height constraint, so the grid stays within its given height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // This is the same expand spec as in LinScrListView: the largest size a MeasureSpec
            // can carry, combined with AT_MOST.
            int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, mExpandSpec);
        }

    }

    public void setOneLine(boolean oneLine) {
        this.oneLine = oneLine;
    }
}
