/*
 * Renders one product line inside an order: its image, price, name, spec and quantity, plus
 * per-product buttons. The buttons are chosen from the order status, delivery status and pay type
 * that the order-level adapter passes in. Each clickable view is tagged with a small row holding
 * "p", the order's position in the outer list, and "position", the product's position in this
 * list, so a handler can find both. Swiping is enabled only for orders with status 9 or 8.
 */
package com.obnofen.device;

import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.SwipeMenuLayout;

public class MyOrderInnerListAdapter extends BaseAdapter {

	/**
	 * This value is copied into every tag as "p" so clicks can be traced back to the parent order.
	 */
	private int itemPosition;// 订单位置

	private int orderStatus;// 订单状态
	private int deliveryStatus;// 物流状态
	/**
	 * A payType of 4 hides the after-sale button on completed orders.
	 */
	private int payType = 0;// 支付方式

	public MyOrderInnerListAdapter(BaseActivity a, MyData data, int orderStatus,
			int itemPosition, int deliveryStatus, int payType) {
		super(a, R.layout.myorder_item, data);

		this.orderStatus = orderStatus;
		this.deliveryStatus = deliveryStatus;

		this.itemPosition = itemPosition;

		this.payType = payType;
	}

	protected void display(int position, View v, MyRow row) {

		setImage(R.id.iv_commodity, BC.BASE_IMAGE_URL
				+ row.getString("picSmall"));
		float price = row.getFloat("price");
		setEText(R.id.tv_present_price,
				String.format(activity.getString(R.string.tv_price_format), price));
		// A fresh tag row is built for each call, so views never share a tag object across
		// products.
		MyRow tag = new MyRow();
		tag.put("p", itemPosition);
		tag.put("position", position);
		
		v.findViewById(R.id.ll_left).setTag(tag);
		v.findViewById(R.id.del_layout).setTag(tag);
		 
		if (orderStatus == 2) {// 待收货
			// Products with productType 1 show a used or unused label instead of the delivery
			// buttons; every other type goes through the deliveryStatus checks.
			if (row.getInt("productType") != 1) {// 不等于1是普通商品
				hide(R.id.user_status);
					// When deliveryStatus is 2, a product with status 1 shows confirm-receive, and
					// any other status shows the received marker instead.
					if (deliveryStatus == 2) {// 物流状态:待收货
						if (row.getInt("status") == 1) {// 待发货
							show(R.id.ok_receive);// 确认收货
							hide(R.id.received);// 待发货
							hide(R.id.tv_comment);
							hide(R.id.tv_after_sale);// 售后
							v.findViewById(R.id.ok_receive).setTag(tag);
						} else {
							hide(R.id.ok_receive);
							show(R.id.received);//显示待发货
							hide(R.id.tv_comment);
							hide(R.id.tv_after_sale);// 售后
							v.findViewById(R.id.ok_receive).setTag(tag);
						}
					} else {
						if (row.getInt("status") == 1) {// 待发货
							hide(R.id.ok_receive);
							hide(R.id.received);
							hide(R.id.tv_comment);
							hide(R.id.tv_after_sale);// 售后
							v.findViewById(R.id.ok_receive).setTag(tag);
						} else {
							hide(R.id.ok_receive);
							hide(R.id.received);
							hide(R.id.tv_comment);
							hide(R.id.tv_after_sale);// 售后
							v.findViewById(R.id.ok_receive).setTag(tag);
						}
					}
			} else {
				show(R.id.user_status);
				if (row.getInt("status") == 1) {// 待发货
					setEText(R.id.user_status, "未使用");
				} else {
					setEText(R.id.user_status, "已使用");
				}
				hide(R.id.received);
				hide(R.id.ok_receive);
				hide(R.id.tv_comment);
				hide(R.id.tv_after_sale);// 售后
			}
		} else if (orderStatus == 3) {// 已确认收货
			hide(R.id.user_status);
			hide(R.id.ok_receive);
			hide(R.id.received);
			show(R.id.tv_comment);
			hide(R.id.tv_after_sale);// 售后
			// isComment picks the label: already-reviewed products link to their review.
			if (row.getBoolean("isComment")) {
				setEText(R.id.tv_comment, "查看评价");
			} else
				setEText(R.id.tv_comment, "确认完成");
			v.findViewById(R.id.tv_comment).setTag(tag);
		} else if (orderStatus == 4) {// 已完成
			hide(R.id.user_status);
			hide(R.id.ok_receive);
			hide(R.id.received);
			show(R.id.tv_comment);
			if (row.getBoolean("isComment")) {
				setEText(R.id.tv_comment, "查看评价");
			} else
				setEText(R.id.tv_comment, "发表评价");
			boolean isSaleService = row.getBoolean("isSaleService"); // 是否经历售后

			// After-sale is offered only if the product has not been through after-sale and the
			// order was not paid with payType 4.
			if (isSaleService == true || payType == 4) {
				hide(R.id.tv_after_sale);// 售后
			} else {
				show(R.id.tv_after_sale);// 售后
			}
			v.findViewById(R.id.tv_comment).setTag(tag);
			v.findViewById(R.id.tv_after_sale).setTag(tag);
		} else {
			hide(R.id.user_status);
			hide(R.id.received);
			hide(R.id.ok_receive);
			hide(R.id.tv_comment);
			hide(R.id.tv_after_sale);// 售后
		}
		SwipeMenuLayout sm = (SwipeMenuLayout) v.findViewById(R.id.sw_layout);
		// 只有已失效或已取消的订单可以滑动
		if (orderStatus == 9
				|| orderStatus == 8) {
			sm.setSwipeEnable(true);
		} else {
			sm.setSwipeEnable(false);
		}

		setEText(R.id.tv_commodity_des, row.getString("skuName"));// 商品说明
		// Every brace is stripped, not only the outer pair; for example, "{color:red}" becomes
		// "color:red".
		String attributes = row.getString("attributes").replace("{", "").replace("}", "");
		setEText(R.id.tv_commodity_spec, attributes);// 商品规格
		setEText(R.id.tv_commodity_sum,
				String.format(activity.getString(R.string.tv_quality_format),
						row.getInt("quantity")));// 商品数量
	}
}
