/*
 * Binds one product comment row to shop_comment_item, one row per display call from BaseAdapter.
 * It fills in the avatar, nickname and dates, a star count from score, and the Base64-decoded
 * comment text. Two nested grids are built with PicAdapter for comment images and AttrAdapter for
 * product attributes.
 */
package com.obnofen.device;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.MyGridList;

public class CommentAdapter extends BaseAdapter {
    private BaseActivity activity;

    public CommentAdapter(BaseActivity activity, MyData data) {
        super(activity, R.layout.shop_comment_item, data);
        this.activity = activity;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        String headIcon = row.getString("headIcon");
        // Avatar values that already start with http are used as full URLs. Any other value,
        // including empty, is appended to BC.BASE_IMAGE_URL.
        if (!TextUtils.isEmpty(headIcon) && (headIcon.startsWith("http") || headIcon.startsWith("https"))) {
            setImage(v, com.gxz.R.id.image, row.getString("headIcon"));
        } else {
            setImage(v, com.gxz.R.id.image, BC.BASE_IMAGE_URL + row.getString("headIcon"));
        }

        setEText(v, R.id.name, row.getString("nickname"));
        if (row.getString("commentTime") != null && row.getString("commentTime").length() > 10) {
            // Keeps the first 16 characters of the timestamp string.
            setEText(v, R.id.commentdate, row.getString("commentTime").substring(0, 16));
        }
        // A missing or non-numeric score shows no stars.
        try {
            int cmtLevel = Integer.parseInt(row.getString("score"));
            initStart(v, cmtLevel);
        } catch (Exception e) {
            initStart(v, 0);
        }
        // Content that starts with this fixed prefix is shown empty. Any other content is
        // Base64-decoded with NO_WRAP and turned into text with the platform default charset.
        if (row.getString("content").startsWith("uMPTw7unw7vT0MbAwts")) {
            setEText(v, R.id.context, "");
        } else {
            setEText(v, R.id.context, new String(Base64.decode(row.getString("content"), Base64.NO_WRAP)));

        }
        if (row.getString("shopDate") != null && row.getString("shopDate").length() > 10) {
            setEText(v, R.id.buydate, row.getString("shopDate").substring(0, 16));
        }

        MyData picData = (MyData) row.get("cmtImageList");
        if (picData == null) {
            picData = new MyData();
        }
        MyGridList picGrid = (MyGridList) v.findViewById(R.id.pic_gridview);
        // Both grids get new adapters on every bind, because the row view may have been recycled
        // from another comment.
        PicAdapter adapter = new PicAdapter(activity, picData);
        picGrid.setAdapter(adapter);
        MyData productAttribute = (MyData) row.get("productAttribute");
        if (productAttribute == null) {
            productAttribute = new MyData();
        }
        MyGridList attrGrid = (MyGridList) v.findViewById(R.id.attrs_gridview);
        AttrAdapter attrAdapter = new AttrAdapter(activity, productAttribute);
        attrGrid.setAdapter(attrAdapter);
    }

    /**
     * Star views in order; initStart shows the first cmtLevel of them. Example: score 3 shows
     * stars one to three and hides four and five; any score of 5 or more shows all five.
     */
    int[] level = new int[]{R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_fore, R.id.star_five};

    private void initStart(View v, int cmtLevel) {
        for (int i = 0; i < level.length; i++) {
            if (i < cmtLevel) {
                v.findViewById(level[i]).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(level[i]).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the text of Double.toString before the decimal point; for example, 12.75 gives 12
     * and -3.5 gives -3.
     */
    public String subDouble(Double number) {
        return Double.toString(number).substring(0, Double.toString(number).indexOf("."));
    }


}
