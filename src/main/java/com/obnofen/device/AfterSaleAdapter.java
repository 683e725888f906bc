/*
 * Binds after-sale request rows: product image, price, name, spec text, quantity, a status label,
 * the order number and the submit time. Swiping is turned off on every item. The comment and
 * after-sale buttons of the item layout are hidden.
 */
package com.obnofen.device;

import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.SwipeMenuLayout;

public class AfterSaleAdapter extends BaseAdapter {

    public AfterSaleAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.customer_service_item, data);

    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) v.findViewById(R.id.sw_layout);
        swipeMenuLayout.setSwipeEnable(false);

        setImage(R.id.iv_commodity, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        setEText(R.id.tv_present_price, String.format(activity.getString(R.string.tv_price_format), row.getFloat("price")));
        hide(R.id.tv_comment);
        hide(R.id.tv_after_sale);

        setEText(R.id.tv_commodity_des, row.getString("skuName"));
        // For example, a value of {"color":"red"} is shown as "color":"red".
        String attributes = row.getString("attributes").replace("{", "").replace("}", "");//去掉json串中的{}
        setEText(R.id.tv_commodity_spec, attributes);
        setEText(R.id.tv_commodity_sum, String.format(activity.getString(R.string.tv_quality_format), row.getInt("quantity")));


        int status = row.getInt("status");
        // Status 1, 2 and 3 map to processing, done and rejected; any other value leaves tv_result
        // as it was.
        if (status == 1) {
            setEText(R.id.tv_result, "正在处理");
        } else if (status == 2) {
            setEText(R.id.tv_result, "处理完毕");
        } else if (status == 3) {
            setEText(R.id.tv_result, "已驳回");
        }

        setEText(R.id.tv_orderno, String.format("订单编号: %s", row.getString("orderNo")));
        setEText(R.id.tv_apply_time, String.format("申请时间: %s", row.getString("subTime")));


    }


}
