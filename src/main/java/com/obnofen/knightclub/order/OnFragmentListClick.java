/*
 * Callback through which a popup list's item views report clicks to the hosting screen.
 */
package com.obnofen.knightclub.order;

import android.view.View;

/**
 * PopupWindow -- ListView 点击回调
 */
public interface OnFragmentListClick {
    void onListClick(View view);
}
