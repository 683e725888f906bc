/*
 * Renders one purchased item (name, colour, size, quantity and amount) inside a shopping order's
 * nested list, putting colour, size and quantity into format strings from resources.
 */
package com.obnofen.knightclub.own;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 物流订单项适配器
 */
class GolfShoppingOrderItemAdapter extends BaseAdapter {

	public GolfShoppingOrderItemAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_golf_shopping_order_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		setEText(R.id.title, row.getString("Name"));
		setEText(R.id.color, String.format(getString(R.string.color), row.getString("Color")));
		setEText(R.id.size, String.format(getString(R.string.size), row.getString("Size")));
		setEText(R.id.num, String.format(getString(R.string.buy_num), row.getString("Num")));
		// Amount is shown as stored, with no currency prefix, unlike the detail adapter.
		setEText(R.id.amount, row.getString("Amount"));
	}
}
