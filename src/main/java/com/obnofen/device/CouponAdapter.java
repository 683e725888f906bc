/*
 * Renders points-shop coupon cells sized from half the width passed to the constructor. display
 * derives one unit from that width and scales the left panel, right panel and icon from it. It
 * then fills in the points cost, image, coupon name and validity range.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class CouponAdapter extends BaseAdapter {
    private int itemWidth;

    public CouponAdapter(BaseActivity activity, MyData data, int width) {
        super(activity, R.layout.intager_coupon_item, data);
        // Each cell is half of the given width; for example, 1080 gives 540.
        this.itemWidth = width / 2;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        // The base unit is a third of the item width less 20. For a 540 item it is 173, so the
        // left panel is 207 by 259, the right panel 311 by 259 and the icon 103 square.
        int one = (itemWidth - 20) / 3;
        //左边
        LinearLayout ll_left = (LinearLayout) v.findViewById(R.id.ll_left);
        LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) ll_left.getLayoutParams();
        paramsLeft.width = (int) (one * 1.2);
        paramsLeft.height = (int) (one * 1.5);
        ll_left.setLayoutParams(paramsLeft);

        LinearLayout ll_right = (LinearLayout) v.findViewById(R.id.ll_right);
        LinearLayout.LayoutParams paramsright = (LinearLayout.LayoutParams) ll_right.getLayoutParams();
        paramsright.width = (int) (one * 1.8);
        paramsright.height = (int) (one * 1.5);
        ll_right.setLayoutParams(paramsright);

        ImageView imageView = (ImageView) v.findViewById(R.id.iv_coupon);
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ivParams.width = (int) (one * 0.6);
        ivParams.height = (int) (one * 0.6);
        imageView.setLayoutParams(ivParams);

        TextView textView = (TextView) v.findViewById(R.id.tv_coupon_fen);
        textView.setText(row.getString("changeIntegral") + "积分");

        setImage(R.id.iv_coupon, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        setEText(R.id.tv_coupon_name, row.getString("couponName"));
        // Each validity timestamp keeps its first 10 characters, and the two are joined by 到.
        String startTime = row.getString("validTimeStart").substring(0, 10);
        String endTime = row.getString("validTimeEnd").substring(0, 10);
        setEText(R.id.tv_coupon_date, startTime + "到" + endTime);
    }


}
