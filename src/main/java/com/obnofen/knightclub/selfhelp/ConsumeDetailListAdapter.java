/*
 * Binds consumption line items to consume_list_item. When isDetail is set it reads ConsumeName,
 * Quantity and Amount; otherwise it reads itemname, quantity and totalpayable. Either an activity
 * or a fragment can host it. The quantity gets an x prefix and the amount gets the currency
 * string.
 */
package com.obnofen.knightclub.selfhelp;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class ConsumeDetailListAdapter extends BaseAdapter {

	public ConsumeDetailListAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.consume_list_item, data);
	}
	/**
	 * Read on every display call, so a change through setDetail affects only rows bound
	 * afterwards. It defaults to the lower-case field set.
	 */
	private boolean isDetail =false;

	public ConsumeDetailListAdapter(BaseFragment fragment, MyData data) {
		super(fragment, R.layout.consume_list_item, data);
	}

	public void setDetail(boolean detail) {
		isDetail = detail;
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		if (isDetail) {
			setEText(R.id.tv_type_name, row.getString("ConsumeName"));
			setEText(R.id.tv_num, "x" + row.getString("Quantity"));
			setEText(R.id.tv_price, getString(R.string.yuan) + row.getString("Amount"));
		}else {
			setEText(R.id.tv_type_name, row.getString("itemname"));
			setEText(R.id.tv_num, "x" + row.getString("quantity"));
			setEText(R.id.tv_price, getString(R.string.yuan) + row.getString("totalpayable"));
		}
	}

}
