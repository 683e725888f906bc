package com.obnofen.device;

import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * The pictures of one comment, one per grid cell, each row's "imageUrl" under BASE_IMAGE_URL.
 */
public class PicAdapter extends BaseAdapter {

    public PicAdapter(BaseActivity activity, MyData data) {
        super(activity, R.layout.item_comment_pic, data);
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        // Each row's imageUrl is a path appended to BASE_IMAGE_URL.
        setImage(v, R.id.iv_pic, BC.BASE_IMAGE_URL + row.getString("imageUrl"));
    }
}
