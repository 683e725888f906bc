/*
 * Binds one row of the package list: icon, name, validity range and price. Each end of the range
 * has its "T" separator replaced by a space before getMDate formats it, and the price is read from
 * the lowercase "price" key behind the yuan prefix.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class PacbuyListAdapter extends BaseAdapter{

	public PacbuyListAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.pac_buy_list_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		
		setImage(R.id.iv_pac_list, row.getString("PackageIcon"));
		setEText(R.id.tv_pac_name, row.getString("PackageName"));	
		
		String starD = row.getString("EffectiveStartTime").replace("T", " ");
		String endD = row.getString("EffectiveEndTime").replace("T", " ");
		// Both dates are shown as one range joined by "~" after the validity label.
		setEText(R.id.tv_pac_trange, "有效期："+getMDate(starD)+ "~" + getMDate(endD));
		setEText(R.id.tv_pac_price, getString(R.string.yuan) + row.getString("price"));
	}


}
