/*
 * Renders the detail list. Every row except the last is an ordered item; the last row summarises
 * product, reduction and transport amounts. Both layouts are in item_golf_shopping_order_confirm
 * and are shown or hidden per row.
 */
package com.obnofen.knightclub.own;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingOrderDetailAdapter extends BaseAdapter {
	/**
	 * The same MyData given to the base class, kept so display can find the last index.
	 */
	public MyData data;

	public GolfShoppingOrderDetailAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_golf_shopping_order_confirm, data);
		this.data = data;
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		// With 21 rows, only position 20 shows the summary. Both branches set the visibility of
		// both sections, because a recycled view may arrive in either state.
		if (position == data.size() - 1) {
			MyRow summary = data.get(data.size()-1);
			hide(v, R.id.order_ll);
			show(v, R.id.bottom_ll);
			setEText(R.id.product_amount, getString(R.string.yuan)+summary.getString("ProAmount"));
			setEText(R.id.reduce_amount, getString(R.string.yuan)+summary.getString("RedAmount"));
			setEText(R.id.transport_amount, getString(R.string.yuan)+summary.getString("TraAmount"));
		} else {
			show(v, R.id.order_ll);
			hide(v, R.id.bottom_ll);
			setEText(R.id.title, row.getString("Name"));
			setEText(R.id.color, String.format(getString(R.string.color), row.getString("Color")));
			setEText(R.id.size, String.format(getString(R.string.size), row.getString("Size")));
			setEText(R.id.num, String.format(getString(R.string.choose_num), row.getString("Num")));
			setEText(R.id.amount, getString(R.string.yuan) + row.getString("Amount"));
		}

	}

}
