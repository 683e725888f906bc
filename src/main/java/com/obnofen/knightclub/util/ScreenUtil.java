/*
 * Reads the display metrics from the context's resources; getWidth takes the width in pixels from
 * them.
 */
package com.obnofen.knightclub.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size.
 */
public class ScreenUtil {
    public static DisplayMetrics getScreen(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getWidth(Context context) {
        return getScreen(context).widthPixels;
    }
}
