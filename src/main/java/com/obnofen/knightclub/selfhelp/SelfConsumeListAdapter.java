/*
 * Fills each item_self_consume row from one record in the list data, showing its bill number,
 * related people, amount after the currency string, and creation time.
 */
package com.obnofen.knightclub.selfhelp;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 自助点单列表Adapter
 *
 */
public class SelfConsumeListAdapter extends BaseAdapter {

	public SelfConsumeListAdapter(BaseActivity activity, MyData myData) {
		super(activity, R.layout.item_self_consume, myData);
	}

	@Override
	protected void display(int position, View v, MyRow r) {
		super.display(position, v, r);

		setEText(R.id.tv_consume_no, r.getString("BillNo"));
		setEText(R.id.tv_relevance_user, r.getString("People"));
		setEText(R.id.tv_consume_amount, getString(R.string.yuan) + r.getString("Amount"));
		// Each T in the value is replaced by a space, so an ISO-style date-time shows with a gap
		// between the date and the time.
		setEText(R.id.tv_consume_date, r.getString("CreateData").replace("T", " "));

	}

}
