/*
 * Binds message rows to item_notification, filling the title and the send time. "SendTime" has its
 * "T" replaced by a space before U.getDateTimeString formats it. These fields are filled only
 * while isNotFication is true. That is its default, and NotificationActivity also sets it to true.
 */
package com.obnofen.knightclub.own;

import android.annotation.SuppressLint;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

@SuppressLint("ResourceAsColor")
public class NotificationAdapter extends BaseAdapter {
	public boolean isNotFication = true;
	private BaseActivity activity;

	public NotificationAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.item_notification, data);
		activity = context;
	}

	protected void display(int position, View v, MyRow row) {
		// The base display runs first, then the text fields of this row are set on the given item
		// view.
		super.display(position, v, row);
		if (isNotFication) {
			if (row.getInt("Status") == 1) {
				setEText(v, R.id.title, row.getString("Title"));
				setEText(
						v,
						R.id.notify_time,
						U.getDateTimeString(
								row.getString("SendTime").replace("T", " ")));
			} else {
				setEText(v, R.id.title, row.getString("Title"));
				setEText(
						v,
						R.id.notify_time,
						U.getDateTimeString(
								row.getString("SendTime").replace("T", " ")));
			}
		}

	}
}
