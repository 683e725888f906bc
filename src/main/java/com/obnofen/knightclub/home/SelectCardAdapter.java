/*
 * Adapter that fills each item_select_card_price row with one price line, built from the row's
 * membership type name, member price, hole count and guest price.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class SelectCardAdapter extends BaseAdapter {

	public SelectCardAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_select_card_price, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		String type = row.getString("MembershipTypeName");
		Float memPrice = row.getFloat("MemberPrice");
		String holes = row.getString("Holes");
		Float guestPrice = row.getFloat("GuestPrice");
		// The card_price_info format takes five arguments in this order, and the hole count is
		// passed twice.
		String priceInfo = String.format(getString(R.string.card_price_info),
				type, memPrice, holes, guestPrice, holes);
		setEText(R.id.tv_card_price, priceInfo);
	}
}
