/*
 * Fills each grid cell with a product's image, name and price, and sizes the image as a square
 * whose side is computed once from the width.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * Product cells of a two-column grid (search results, a category's products), square images.
 */
public class SearchResultAdapter extends BaseAdapter {
    private int imageSize;

    public SearchResultAdapter(BaseActivity a, MyData data, int width) {
        super(a, R.layout.search_result_item, data);
        // Example: a width of 1080 gives (1080 - 25) / 2 = 527 pixels, using integer division.
        imageSize = (width - 25) / 2;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        setImage(v, R.id.image, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        ImageView image = (ImageView) v.findViewById(R.id.image);
        // The cast requires the image's parent in search_result_item to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image.getLayoutParams();
        param.width = imageSize;
        param.height = imageSize;
        image.setLayoutParams(param);
        setEText(v, R.id.title, row.getString("productName"));
        // The price is read as a float and formatted by the tv_price_format string resource.
        setEText(v, R.id.price, String.format(activity.getString(R.string.tv_price_format), row.getFloat("productPrice")));
    }
}
