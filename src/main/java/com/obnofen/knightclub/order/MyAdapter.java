/*
 * Binds each order-detail row to the item layout. It shows the dish name, a cooking note only when
 * CookName is non-empty, the price after the currency string, and the quantity as an X count, e.g.
 * Quantity 3 gives "X3".
 */
package com.obnofen.knightclub.order;

import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 适配器 点菜订单明细
 */
class MyAdapter extends BaseAdapter {

	public MyAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.item_dish_order_detail, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		setEText(R.id.tv_title, row.getString("FoodName"));
		// The taste view is shown explicitly in the else branch because a reused item view may
		// arrive hidden from an earlier row.
		if(TextUtils.isEmpty(row.getString("CookName"))){
			hide(v, R.id.tv_taste);
		}else{
			show(v, R.id.tv_taste);
			setEText(R.id.tv_taste, row.getString("CookName"));
		}
		setEText(R.id.tv_amount, getString(R.string.yuan)+" "+row.getString("Price"));
		setEText(R.id.tv_qua, "X"+row.getInt("Quantity"));
	}
}
