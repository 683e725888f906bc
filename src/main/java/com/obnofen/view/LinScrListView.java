/*
 * ListView that measures itself tall enough to show every row instead of scrolling inside itself.
 */
package com.obnofen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class LinScrListView extends ListView {


    /**
     * There is no Context-only constructor, so instances need an AttributeSet, as when inflated
     * from XML.
     */
    public LinScrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinScrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinScrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the list grow to show all items, e.g. inside a ScrollView
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. With AT_MOST, ListView measures the summed height of all its rows.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

}
