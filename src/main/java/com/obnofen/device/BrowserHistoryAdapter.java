/*
 * Binds browsing-history rows as square product images w pixels wide, with name and price. The row
 * is stored as the tag of the history view so a click handler can read it.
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
 * 浏览历史
 *
 */
public class BrowserHistoryAdapter extends BaseAdapter {
    private int w;

    public BrowserHistoryAdapter(BaseActivity a, MyData data,int width) {
        super(a, R.layout.history_item, data);
        // Fits two images per row with 25 px left over: a width of 1080 gives (1080-25)/2 = 527
        // after integer division.
        w=(width-25)/2;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        v.findViewById(R.id.history).setTag(row);
        setImage(v, com.gxz.R.id.image, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        ImageView imageView= (ImageView) v.findViewById(com.gxz.R.id.image);
        LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        linearParams.width=w;
        linearParams.height=w;
        imageView.setLayoutParams(linearParams);

        setEText(com.gxz.R.id.title, row.getString("productName"));
        setEText(R.id.price, String.format(activity.getString(R.string.tv_price_format), row.getFloat("productPrice")));
    }

}
