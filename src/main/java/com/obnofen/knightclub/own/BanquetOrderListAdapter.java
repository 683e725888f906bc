/*
 * Fills each item_banquet_order row with a booking's number, status label, contact and booked time
 * slot. Statuses 0, 1, 3 and 9 get their own labels, and any other code gets a fallback label.
 */
package com.obnofen.knightclub.own;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class BanquetOrderListAdapter extends BaseAdapter {
	public BanquetOrderListAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_banquet_order, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		setEText(R.id.tv_order_no, row.getString("OrderNo"));// 订单号
		// The status is parsed from a string; a non-numeric value throws NumberFormatException.
		int status = Integer.parseInt(row.getString("Status"));
		if (status == 0) {
			setEText(R.id.tv_order_status, "\u5f85\u786e\u8ba4");
		} else if (status == 1) {
			setEText(R.id.tv_order_status, "\u9884\u7ea6\u6210\u529f");
		} else if (status == 9) {
			setEText(R.id.tv_order_status, "\u5df2\u53d6\u6d88");
		} else if (status == 3) {
			setEText(R.id.tv_order_status, "\u5df2\u5b8c\u6210");
		} else {
			setEText(R.id.tv_order_status, "\u672a\u77e5\u72b6\u6001");
		}
		setEText(R.id.tv_contact_name, row.getString("Name"));// 联系人姓名
		setEText(R.id.tv_contact_mobile, row.getString("MobileNo"));// 联系人手机号码
		// After "T" becomes a space, a value shaped yyyy-MM-dd HH:mm... gives the date from
		// characters 0-9 and hours:minutes from 11-15. Shorter values throw
		// StringIndexOutOfBoundsException.
		String orderDate = row.getString("OrderDate").replace("T", " ").substring(0, 10);
		String start = row.getString("OrderStartTime").replace("T", " ").substring(11, 16);
		String end = row.getString("OrderEndTime").replace("T", " ").substring(11, 16);
		setEText(R.id.tv_booking_date, orderDate + " " + start + getString(R.string.time_line) + end);// 预约日期
		setEText(R.id.tv_booking_num, row.getString("PersonNum") + "\u4eba");// 预约人数

	}
}
