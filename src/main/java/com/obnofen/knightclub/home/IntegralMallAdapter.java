/*
 * Fills a product grid cell from a row: the small picture, the product name and the points price.
 * Every image is forced to the same square size, computed once from the screen width so that two
 * cells fit across.
 */
package com.obnofen.knightclub.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class IntegralMallAdapter extends BaseAdapter {
    private int imageSize;

    public IntegralMallAdapter(BaseActivity context, MyData data, int width) {
        super(context, R.layout.history_item, data);
        /* image margin */
        imageSize = (width - 25) / 2;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        // Tagging the clickable cell with its row lets IntegralMallActivity.doWork recover the
        // product without an index lookup.
        v.findViewById(R.id.history).setTag(row);
        // "picSmall" holds a path relative to BC.BASE_IMAGE_URL; the two are joined with no
        // separator added.
        setImage(v, R.id.image, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        ImageView img = (ImageView) v.findViewById(R.id.image);
        LinearLayout.LayoutParams photoParm = (LinearLayout.LayoutParams) img.getLayoutParams();
        photoParm.width = imageSize;
        photoParm.height = imageSize;
        img.setLayoutParams(photoParm);
        setEText(R.id.title, row.getString("productName"));
        // The integer points value is shown with the "积分" suffix added directly after it.
        setEText(R.id.price, row.getInt("integralValue") + "积分");
    }
}
