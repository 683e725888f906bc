/*
 * Binds prepaid-card rows to item_mypurse_card, showing the card type name, balance with currency
 * sign, and validity range. In pay mode each card drops its left margin, gains a 30dp right
 * margin, hides the details link and shows a check image driven by the row's "check" flag.
 * Otherwise the details link is shown and the check area hidden.
 */
package com.obnofen.knightclub.own;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class MyPurseCardListAdapter extends BaseAdapter {

	private boolean isPay = false;
	private int dp30 = 0;

	public MyPurseCardListAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.item_mypurse_card, data);
		// The 30dp margin is converted to pixels once here and reused for every row drawn in pay
		// mode.
		dp30 = UI.toPixel(context, 30);
	}

	/**
	 * 设置此标识，则card没有card_detail项，增加单选项
	 */
	public void setPay(boolean isPay) {
		this.isPay = isPay;
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		LinearLayout ll_card_top = (LinearLayout) v
				.findViewById(R.id.ll_card_top);
		LinearLayout ll_card_bottom = (LinearLayout) v
				.findViewById(R.id.ll_card_bottom);
		// Margins are changed on the views' existing layout params objects. Only this branch sets
		// them; the non-pay branch leaves them as they are.
		if (isPay) {
			ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) ll_card_bottom
					.getLayoutParams();
			ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) ll_card_top
					.getLayoutParams();
			bottomParams.leftMargin = 0;
			topParams.leftMargin = 0;
			bottomParams.rightMargin = dp30;
			topParams.rightMargin = dp30;
			show(R.id.ll_check);
			hide(R.id.card_detail);

			// The "check" flag is written by MyPurseCradListActivity.onItemClick, which keeps at
			// most one row checked.
			if (row.getBoolean("check")) {
				setImage(R.id.iv_pay, R.mipmap.checked);
			} else {
				setImage(R.id.iv_pay, R.mipmap.uncheck);
			}

		} else {
			show(R.id.card_detail);
			hide(R.id.ll_check);
		}
		setEText(R.id.card_name, row.getString("CardTypeName"));
		setEText(R.id.card_balance, "余额: " + getString(R.string.yuan)
				+ row.getString("Balance"));
		// Only the first 10 characters of each date string are shown, which is the date part of a
		// timestamp such as "yyyy-MM-ddTHH:mm:ss".
		setEText(R.id.card_date, "有效期:"
				+ row.getString("ValidFromDate").substring(0, 10) + "~"
				+ row.getString("ValidToDate").substring(0, 10));
		setEText(R.id.card_detail, "明细 >>");
	}
}
