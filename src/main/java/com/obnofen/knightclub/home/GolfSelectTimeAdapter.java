/*
 * Lists kick-off time slots, with one item_golf_select_time view per MyRow in the data.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 开球时间段列表
 */
public class GolfSelectTimeAdapter extends BaseAdapter {

	public GolfSelectTimeAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_golf_select_time, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		// Only the row's time value is read, and it goes into tv_time.
		setEText(R.id.tv_time, row.getString("time"));
	}
}
