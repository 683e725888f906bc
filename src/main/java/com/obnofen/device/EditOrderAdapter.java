/*
 * Fills one order list row per product. Each row shows an image from the base image URL plus
 * picSmall, the SKU name, a price picked by member level or replaced by the activity price, the
 * whole-number quantity, and the attribute text with curly braces removed.
 */
package com.obnofen.device;

import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

class EditOrderAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * When true, the price is replaced by integralValue followed by a points label; it stays false
	 * unless setIntegral is called.
	 */
	private boolean isIntegral = false;

	public EditOrderAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.edit_order_item, data);
		this.activity = activity;
	}

	public void setIntegral(boolean isIntegral) {
		this.isIntegral = isIntegral;
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		setImage(v, R.id.imageUrl, BC.BASE_IMAGE_URL + row.getString("picSmall"));
		setEText(v, com.gxz.R.id.title, row.getString("skuName"));
		// Uses the same level-to-field mapping as the order screen, so the shown price matches the
		// one submitted.
		if ((User.getInstance().getLevel() == 2)
				|| (User.getInstance().getLevel() == 4)) {
			setEText(v, R.id.price,
					String.format(activity.getString(R.string.tv_price_format),
							row.getFloat("productPrice2")));
		} else if ((User.getInstance().getLevel() == 3)
				|| (User.getInstance().getLevel() == 5)) {
			setEText(v, R.id.price,
					String.format(activity.getString(R.string.tv_price_format),
							row.getFloat("productPrice3")));
		} else {
			setEText(v, R.id.price,
					String.format(activity.getString(R.string.tv_price_format),
							row.getFloat("productPrice")));			
		}
		// 活动商品
		if (row.getString("active") != null && row.getBoolean("active")) {
			setEText(v, R.id.price,
					String.format(activity.getString(R.string.tv_price_format),
							row.getFloat("price")));
		}
		if (isIntegral) {
			setEText(R.id.price, row.getInt("integralValue") + "积分");
		}
		setEText(v, R.id.zl_x_num, String.format(
				activity.getString(R.string.tv_quality_format),
				(int) Float.parseFloat(row.getString("quantity"))));
		// Strips curly braces from the attribute text, so "{color:red}" shows as "color:red".
		String attributes = row.getString("attributes").replace("{", "")
				.replace("}", "");
		setEText(v, R.id.tv_attrs, attributes);
	}

}
