/*
 * Fills each myorder_item row from the item's fields, then chooses which action views show from
 * orderStatus, payType and deliveryStatus. The owner sets these through the constructor and
 * setters, and must refresh the list after changing them.
 */
package com.obnofen.device;

import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.SwipeMenuLayout;

/**
 * The items of the order shown by OrderDetailActivity, with the per-item actions its state allows:
 * confirm receipt (tag: the item's "position"), comment and after-sale (tag: the item itself).
 */
public class OrderDetailAdapter extends BaseAdapter {
    /** The order list's delivery status, as text, when the caller passed one. */
    public String deliveryStatus;
    private int orderStatus;
    private int payType;

    public OrderDetailAdapter(BaseActivity a, MyData d, int orderStatus) {
        super(a, R.layout.myorder_item, d);
        this.orderStatus = orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        ((SwipeMenuLayout) v.findViewById(R.id.sw_layout)).setSwipeEnable(false);
        // Each row's swipe is turned off, recycled rows included.
        setImage(R.id.iv_commodity, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        setEText(R.id.tv_commodity_des, row.getString("skuName"));
        // Braces are stripped from the attribute text: "{Colour:Red}" becomes "Colour:Red".
        setEText(R.id.tv_commodity_spec, row.getString("attributes").replace("{", "").replace("}", ""));
        setEText(R.id.tv_present_price, String.format(getString(R.string.tv_price_format), row.getFloat("price")));
        setEText(R.id.tv_commodity_sum, String.format(getString(R.string.tv_quality_format), row.getInt("quantity")));
        // A fresh MyRow on every display, so the tags of recycled views never share state.
        MyRow tag = new MyRow();
        tag.put("position", position);
        v.findViewById(R.id.ok_receive).setTag(tag);
        v.findViewById(R.id.tv_comment).setTag(row);
        v.findViewById(R.id.tv_after_sale).setTag(row);
        // Every action view is hidden first; recycled rows would otherwise keep the previous
        // item's buttons.
        hide(R.id.user_status);
        hide(R.id.ok_receive);
        hide(R.id.received);
        hide(R.id.tv_comment);
        hide(R.id.tv_after_sale);
        // For example, orderStatus 2, productType 0, deliveryStatus null and item status 1 show
        // ok_receive; the same item with status 0 shows received instead.
        if (orderStatus == 2 && row.getInt("productType") != 1
                && (deliveryStatus == null || "2".equals(deliveryStatus))) {
            if (row.getInt("status") == 1) {
                show(R.id.ok_receive);
            } else {
                show(R.id.received);
            }
        } else if (orderStatus == 3 || orderStatus == 4) {
            show(R.id.tv_comment);
            setEText(R.id.tv_comment, row.getBoolean("isComment") ? "查看评价" : "发表评价");
            // After-sale needs orderStatus 4, an item without isSaleService and a payType other
            // than 4. Under orderStatus 3 only the comment button shows.
            if (orderStatus == 4 && !row.getBoolean("isSaleService") && payType != 4) {
                show(R.id.tv_after_sale);
            }
        }
    }
}
