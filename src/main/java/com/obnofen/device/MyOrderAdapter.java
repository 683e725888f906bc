/*
 * Renders one order in the order list. The order header comes from the nested "orderList" row and
 * the products from "orderDetailList". The products go to a nested MyOrderInnerListAdapter, and
 * the footer shows the total quantity and the paid amount. The header's orderStatus then picks
 * which action buttons and status markers are visible; for status 2 the delivery address and
 * deliveryStatus also count. Clickable views are tagged with the whole outer row, and the item is
 * hidden when it has no products.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.ListView;

import com.obnofen.knightclub.R;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class MyOrderAdapter extends BaseAdapter {

	public MyOrderAdapter(BaseActivity a, MyData d) {
		super(a, R.layout.myorder_all, d);
	}

	/**
	 * p is this order's position in the outer list; it is passed to the inner adapter so product
	 * rows can tag it back.
	 */
	protected void display(int p, View v, MyRow r) {
		// The "orderList" entry must be present, because the getInt calls below dereference it
		// directly.
		MyRow orderInfo = (MyRow) r.get("orderList");// 订单列表

		int payType = orderInfo.getInt("payType");// 支付类型
		// The whole outer row is the tag, not orderInfo, so click handlers get both the header and the
		// product list.
		v.findViewById(R.id.ll_order_detail).setTag(r);// 跳到订单详情页面，传递显示的是哪条订单
		MyData details = (MyData) r.get("orderDetailList");// 商品列表
		int orderStatus = orderInfo.getInt("orderStatus");// 订单状态
		// An empty MyData stands in for a missing product list, so the inner adapter and the
		// quantity loop still run and the visibility check at the end hides the item.
		if (details == null) {
			details = new MyData();
		}
		ListView lv = v.findViewById(R.id.orderlist);
		int deliveryStatus = orderInfo.getInt("deliveryStatus");// 物流状态
		MyOrderInnerListAdapter orderInnerListAdapter = new MyOrderInnerListAdapter(
				activity, details, orderStatus, p, deliveryStatus, payType);
		lv.setAdapter(orderInnerListAdapter);// 设置适配器

		// The item count is the sum of every product line's quantity, not the number of lines; for
		// example, lines with quantities 2 and 3 give num 5.
		int num = 0;
		for (int i = 0; i < details.size(); i++) {
			num += details.get(i).getInt("quantity");
		}
		float price = orderInfo.getFloat("orderPayAmount");// 实付金额
		// The format resource is filled with num first and price second, so its placeholders must
		// take an integer and then a float.
		setEText(R.id.tv_money_action,
				String.format(activity.getString(R.string.tv_money_action_format),num,price));

		// 订单状态 10已退款 11已申请退款 9已取消 1待付款 2待收货 3已确认收货 4已完成 8已失效 7:备货中
		// 12售后中订单
		switch (orderStatus) {
		// Each status case sets the visibility of the action views it handles, so a reused item
		// view does not keep buttons left over from another status. Status 10 shows only the
		// refunded marker.
		case 10:
			show(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);
			hide(R.id.action_is_after_sale);// 售后中
			break;
		// Status 11 shows only the revoke-refund action and tags it so its handler knows which
		// order to act on.
		case 11:
			hide(R.id.action_refunded);
			show(R.id.action_cancle_refund);// 撤销申请
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);
			v.findViewById(R.id.action_cancle_refund).setTag(r);
			hide(R.id.action_is_after_sale);// 售后中
			break;
		// Status 12 shows only the after-sale marker.
		case 12:
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);// 撤销申请
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);// 申请退款
			show(R.id.action_is_after_sale);// 售后中
			break;
		// Status 1 shows the cancel and pay buttons, and both are tagged with the row.
		case 1: // 待付款
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			show(R.id.action_cancel_order);// 取消订单
			hide(R.id.zi_ti);
			show(R.id.action_pay);// 去付款
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);// 申请退款
			hide(R.id.action_wait_delivery);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_is_after_sale);// 售后中
			v.findViewById(R.id.action_cancel_order).setTag(r);
			v.findViewById(R.id.action_pay).setTag(r);
			break;
		case 2: // 待收货
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_buy_again);// 再次购买
			hide(R.id.action_apply_refund);// 申请退款
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_is_after_sale);// 售后中
			// The delivery address is stored as a JSON string and parsed into a row. The pickup
			// branch is taken only when parsing yields a row whose needDelivery is false; a null
			// row falls to the home-delivery branch.
			String deliveryAddress = orderInfo.getString("deliveryAddress");
			MyRow deliveryAddressRow = JsonUtil.getRow(deliveryAddress);
			if (deliveryAddressRow != null
					&& !deliveryAddressRow.getBoolean("needDelivery")) {
				show(R.id.zi_ti);
				// For pickup orders, confirm-receive stays hidden even at deliveryStatus 2. Only
				// deliveryStatus 1 offers a refund here.
				if (orderInfo.getInt("deliveryStatus") == 2) {// 待收货
					hide(R.id.action_receive);// 确认收货
					hide(R.id.action_wait_delivery);
					hide(R.id.action_wait_delivery);// 备货中
					hide(R.id.action_apply_refund);
				} else if (orderInfo.getInt("deliveryStatus") == 1) {
					hide(R.id.action_wait_delivery);
					show(R.id.action_apply_refund);// 申请退款
					hide(R.id.action_receive);
				} else {
					hide(R.id.action_wait_delivery);
					hide(R.id.action_apply_refund);// 申请退款
					hide(R.id.action_receive);
					hide(R.id.action_wait_delivery);
				}
				// The refund button is tagged whether or not it was shown above.
				v.findViewById(R.id.action_apply_refund).setTag(r);
			} else {
				hide(R.id.zi_ti);
				// For delivered orders, deliveryStatus 2 shows confirm-receive, deliveryStatus 1
				// shows apply-refund, and any other value shows neither.
				if (orderInfo.getInt("deliveryStatus") == 2) {// 待收货
					show(R.id.action_receive);// 确认收货
					hide(R.id.action_wait_delivery);
					hide(R.id.action_apply_refund);// 申请退款
				} else if (orderInfo.getInt("deliveryStatus") == 1) {
					hide(R.id.action_wait_delivery);
					show(R.id.action_apply_refund);// 申请退款
					hide(R.id.action_receive);
				} else {
					hide(R.id.action_wait_delivery);
					hide(R.id.action_apply_refund);// 申请退款
					hide(R.id.action_receive);
					hide(R.id.action_wait_delivery);
				}
				v.findViewById(R.id.action_apply_refund).setTag(r);
				v.findViewById(R.id.action_receive).setTag(r);
			}
			break;
		case 3: // 已确认收货
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.action_cancel_order);
			hide(R.id.zi_ti);
			hide(R.id.action_pay);
			hide(R.id.action_receive);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_buy_again);// 再次购买
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);// 申请退款
			hide(R.id.action_is_after_sale);// 售后中
			v.findViewById(R.id.action_buy_again).setTag(r);
			v.findViewById(R.id.action_apply_refund).setTag(r);
			break;
		case 4: // 已完成
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_receive);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_apply_refund);// 申请退款
			hide(R.id.action_is_after_sale);// 售后中
			v.findViewById(R.id.action_buy_again).setTag(r);
			break;
		// Status 8 shows only the invalid marker, and status 9 below shows only the canceled
		// marker.
		case 8: // 已失效
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			show(R.id.action_invalid);
			hide(R.id.action_apply_refund);
			hide(R.id.action_is_after_sale);// 售后中
			v.findViewById(R.id.action_buy_again).setTag(r);
			break;
		case 9: // 已取消
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			show(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);
			hide(R.id.action_is_after_sale);// 售后中
			v.findViewById(R.id.action_buy_again).setTag(r);
			break;
		// An unrecognised status hides every action view, so the item shows no buttons.
		default:
			hide(R.id.action_refunded);
			hide(R.id.action_cancle_refund);
			hide(R.id.zi_ti);
			hide(R.id.action_cancel_order);
			hide(R.id.action_pay);
			hide(R.id.action_wait_delivery);
			hide(R.id.action_wait_delivery);// 备货中
			hide(R.id.action_receive);
			hide(R.id.action_buy_again);
			hide(R.id.action_canceled);
			hide(R.id.action_invalid);
			hide(R.id.action_apply_refund);
			hide(R.id.action_is_after_sale);// 售后中
			break;
		}

		// 如果是积分支付不显示申请退款
		if (payType == 4) {
			hide(R.id.action_apply_refund);
		}

		// With no products, for example when orderDetailList was null, the whole item view is
		// hidden, header and footer included.
		if (details.size() < 1) {
			v.setVisibility(View.GONE);// 隐藏的是订单表头和订单底部，因为商品列表适配器已经做处理了
		} else {
			v.setVisibility(View.VISIBLE);// 显示部分
		}

	}

}
