/*
 * A ListView that changes only measurement: the width spec passes through, and the height spec is
 * replaced so the list sizes itself to all its rows.
 */
package com.obnofen.knightclub.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class LinScrListView extends ListView {
	
	public LinScrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinScrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LinScrListView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list take its full content height inside a scrolling parent
		int mExpandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so shifting by 2 gives the largest size
        // that fits.
        super.onMeasure(widthMeasureSpec, mExpandSpec);

	}
}
