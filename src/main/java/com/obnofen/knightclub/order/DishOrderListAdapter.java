/*
 * Fills one dish order row: the creation time, the paid or total amount, the food names joined by
 * commas with their count, and a status label with matching action buttons. Each button's tag is
 * set to the row position, which DishOrderListActivity.doWork reads to find the tapped order.
 */
package com.obnofen.knightclub.order;

import android.view.View;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class DishOrderListAdapter extends BaseAdapter {

	public DishOrderListAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_dish_order, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		// "CreateTime" such as "2018-07-25T12:16:35" becomes "2018-07-25 12:16": the T is replaced
		// by a space and the first 16 characters are kept, so the value must have at least 16
		// characters.
		setEText(R.id.tv_booking_date, row.getString("CreateTime").replace("T", " ").substring(0, 16));
		int status = row.getInt("Status");
		// Status 1 labels the amount as paid; every other status labels it as a total. Both
		// branches show the same "Amount" field.
		if (status == 1) {
			setEText(R.id.tv_middle_text, ",实付");
			setEText(R.id.tv_price, getString(R.string.yuan) + " " + row.getString("Amount"));
		} else {
			setEText(R.id.tv_middle_text, ",合计");
			setEText(R.id.tv_price, getString(R.string.yuan) + " " + row.getString("Amount"));
		}
		MyData foodItem = (MyData)row.get("FoodItem");
		// set title
		int count = 0;
		// With no "FoodItem" the title is not set and the count stays 0. Items A, B and C give
		// "A,B,C" and a count of 3, because the comma is skipped after the last item.
		if (foodItem != null){
			StringBuilder buffer = new StringBuilder();
			for(int i = 0; i < foodItem.size(); i++){
				buffer.append(foodItem.get(i).getString("FoodName"));
				buffer.append(i < foodItem.size() - 1 ? ",":"");
			}
			setEText(R.id.title, buffer.toString());
			
			count = foodItem.size();
		}
		setEText(R.id.tv_num, String.format(getString(R.string.order_price_des), count));
		
		
		// Status 0 is awaiting payment and shows only pay and cancel. Status 1 means completed, 9
		// means cancelled, and any other code clears the label; all three hide every button.
		// Delete and buy-again are hidden in every branch.
		if (status == 0) {
			setEText(R.id.tv_order_status, "待支付");
			show(v, R.id.btn_to_pay);
			show(v, R.id.btn_cancel);
			hide(v, R.id.btn_delete);
			hide(v, R.id.btn_buy_again);
		} else if (status == 1) {
			setEText(R.id.tv_order_status, "已完成");
			hide(v, R.id.btn_to_pay);
			hide(v, R.id.btn_cancel);
			hide(v, R.id.btn_delete);
			hide(v, R.id.btn_buy_again);
		} else if (status == 9) {
			setEText(R.id.tv_order_status, "已取消");
			hide(v, R.id.btn_to_pay);
			hide(v, R.id.btn_cancel);
			hide(v, R.id.btn_delete);
			hide(v, R.id.btn_buy_again);
		} else {
			setEText(R.id.tv_order_status, "");
			hide(v, R.id.btn_to_pay);
			hide(v, R.id.btn_cancel);
			hide(v, R.id.btn_delete);
			hide(v, R.id.btn_buy_again);
		}
		TextView btnPay = (TextView)v.findViewById(R.id.btn_to_pay);
		TextView btnCancel = (TextView)v.findViewById(R.id.btn_cancel);
		TextView btnDelete = (TextView)v.findViewById(R.id.btn_delete);
		TextView btnBuyAgain = (TextView)v.findViewById(R.id.btn_buy_again);

		// Tags are rewritten on every bind, so a reused view always points at the position it
		// currently shows.
		btnPay.setTag(position);
		btnCancel.setTag(position);
		btnDelete.setTag(position);
		btnBuyAgain.setTag(position);
	}
}
