/*
 * Lists points-exchange entries with image, name and points cost, and attaches each row to its
 * exchange view as a tag. When type is 1 or 2, the row also gets an "adapterType" of that value.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class IntagerServiceShopAdapter extends BaseAdapter {
	private BaseActivity activity;
	public int type=0;

	public IntagerServiceShopAdapter(BaseActivity activity,
			MyData data) {
		super(activity, R.layout.intager_service_shop_item, data);
		this.activity=activity;

	}
	

	@Override
	protected void display( int position, View v, MyRow row) {
		setImage(v, com.gxz.R.id.image, BC.BASE_IMAGE_URL+row.getString("picSmall"));
		setEText(v,com.gxz.R.id.title,row.getString("siName"));
		setEText(v, R.id.price, row.getString("changeIntegral"));
		TextView exchange=(TextView) v.findViewById(R.id.exchange);
		// A type of 0 or any other value leaves any earlier adapterType on the row untouched.
		if (type == 1) {
			row.put("adapterType", "1");
		}else if (type ==2) {
			row.put("adapterType", "2");
		}
		exchange.setTag(row);

	}

	public String subDouble(Double number) {
		return Double.toString(number).substring(0,
				Double.toString(number).indexOf("."));
	}

}
