package com.obnofen.util;

import android.app.Activity;

/** Colours the screen's status bar, e.g. darkened while a popup covers the page. */
public class ToolBarUtils {
    private final Activity activity;

    public ToolBarUtils(Activity activity) {
        this.activity = activity;
    }

    public void changeToolbarColor(int colorRes) {
        // colorRes is a colour resource id. setStatusBarColor needs Android 5.0 or later.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
