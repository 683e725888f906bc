/*
 * Binds one golf order row into item_golf_order: the numeric Status chooses a label and a colour,
 * and the remaining fields are formatted into text.
 */
package com.obnofen.knightclub.own;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfOrderListAdapter extends BaseAdapter {

	public GolfOrderListAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_golf_order, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		// Status codes 1, 2 and 9 show the same labels as the first three tabs of
		// GolfOrderListActivity; any other code leaves the status text empty with its colour
		// untouched.
		int status = row.getInt("Status");
		// Only status 1 shows the cancel view; it is hidden first, as a recycled row may show it.
		hide(R.id.tv_cancel);
		if (status == 1) {
			show(R.id.tv_cancel);
			setEText(R.id.tv_order_status, "已确认");
			setEColor(R.id.tv_order_status, R.color.order_green);
		} else if (status == 2) {
			setEText(R.id.tv_order_status, "已登记");
			setEColor(R.id.tv_order_status, R.color.tablayout_select_color);
		} else if (status == 9) {
			setEText(R.id.tv_order_status, "已取消");
			setEColor(R.id.tv_order_status, R.color.gray);
		} else {
			setEText(R.id.tv_order_status, "");
		}
		setEText(R.id.tv_order_no, row.getString("OrderNo"));
		// StartTime and CreateDate use a T between date and time; it is replaced by a space before
		// getMDate formats the value.
		setEText(R.id.tv_play_time, getMDate(row.getString("StartTime").replace("T", " ")));
		setEText(R.id.tv_play_project, row.getInt("HoleNum") + "洞");
		setEText(R.id.tv_play_people_num, row.getInt("PlayerNum") + "人");
		setEText(R.id.tv_order_date, getMDate(row.getString("CreateDate").replace("T", " ")));
		// Amount is shown with two decimals after the currency string, so 12.5 is shown as 12.50.
		setEText(R.id.tv_order_money, getString(R.string.yuan) + String.format("%.2f", row.getFloat("Amount")));
	}

}
