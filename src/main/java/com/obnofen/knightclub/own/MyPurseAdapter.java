/*
 * Binds one prepaid-card transaction row to item_my_purse: bill number, an optional operation
 * name, a signed and coloured amount, and the operation date. The isPurse flag, set by
 * MyPurseActivity, decides whether the operation name goes into the status text.
 */
package com.obnofen.knightclub.own;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

@SuppressLint("ResourceAsColor")
public class MyPurseAdapter extends BaseAdapter {
	public boolean isPurse = false;

	public MyPurseAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.item_my_purse, data);
	}

	protected void display(int position, View v, MyRow row) {
		if (isPurse) {
			setEText(R.id.order_num, row.getString("BillNo"));
			setEText(R.id.order_status, row.getString("OperateTypeName"));
			putStatus(v, row);
		} else {
			setEText(R.id.order_num, row.getString("BillNo"));
			putStatus(v, row);
		}
		// "OperateDate" has its "T" date/time separator replaced by a space before getMDate
		// formats it.
		setEText(R.id.create_date, getMDate(row.getString("OperateDate")
				.replace("T", " ")));

	}

	private void putStatus(View v, MyRow row) {
		TextView amount = (TextView) v.findViewById(R.id.amount);
		int status = row.getInt("OperateType");
		// OperateType 1 is shown as "+" plus Amount in red, and 2 as the raw Amount in green. Any
		// other type blanks the text, so a reused item view does not keep an earlier row's amount.
		switch (status) {
		case 1:
			amount.setText("+" + row.getString("Amount"));
			amount.setTextColor(Color.RED);
			break;
		case 2:
			amount.setText(row.getString("Amount"));
			amount.setTextColor(Color.GREEN);
			break;
		default:
			amount.setText("");
			break;
		}
	}
}
