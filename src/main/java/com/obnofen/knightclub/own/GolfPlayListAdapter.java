/*
 * Binds a player row's guest name, price and membership type into item_golf_player, and shows the
 * guest_type string when MembershipType is empty.
 */
package com.obnofen.knightclub.own;

import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfPlayListAdapter extends BaseAdapter {

	public GolfPlayListAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_golf_player, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		setEText(R.id.name, row.getString("GuestName"));
		// The price is appended as a plain double after the currency string, so it is not rounded
		// to two decimals.
		setEText(R.id.money, getString(R.string.yuan) + row.getDouble("price"));
		String membershipTypeName = row.getString("MembershipType");
		// TextUtils.isEmpty treats both null and an empty string as empty.
		if(TextUtils.isEmpty(membershipTypeName)) {
			membershipTypeName = getString(R.string.guest_type);
		}
		setEText(R.id.member_type, membershipTypeName);
	}

}
