/*
 * Binds one shopping order: the header text fields, a quantity line with the count in red,
 * position tags on the cancel and pay buttons, and a non-interactive nested ListView of the
 * order's items built from the row's item data.
 */
package com.obnofen.knightclub.own;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingOrderListAdapter extends BaseAdapter {

	public GolfShoppingOrderListAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_golf_shopping_order, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		setEText(R.id.tv_order_no, row.getString("OrderNo"));
		TextView view = (TextView) v.findViewById(R.id.tv_order_status);
		// The T in OrderDate becomes a space, and the value is cut to 16 characters to keep the
		// date plus hours and minutes. The pattern yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm,
		// and substring throws if the value is shorter than 16 characters.
		setEText(R.id.tv_order_date, row.getString("OrderDate").replace("T", " ").substring(0, 16));
		setEText(R.id.tv_buyer_info, row.getString("Name") + " (" + row.getString("Mobile") + ")");
		String num = row.getString("Num");
		String text = String.format(getString(R.string.tv_num), num);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// The red span runs from index 1 to num.length()+1 (exclusive), which covers the number
		// only when the tv_num format places it right after one leading character; for Num "15" it
		// colours indices 1 and 2.
		style.setSpan(new ForegroundColorSpan(Color.RED), 1, num.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		setEText(R.id.tv_num, style);

		setEText(R.id.tv_all_amount, row.getString("TotalAmount"));
		setEText(R.id.tv_tra_amount, String.format(getString(R.string.tv_tra_amount), row.getString("TraAmount")));
		// Positions are stored as tags so the activity's doWork can find the row when cancel or
		// pay is pressed.
		v.findViewById(R.id.cancel).setTag(Integer.valueOf(position));
		v.findViewById(R.id.pay).setTag(Integer.valueOf(position));
		MyData data = (MyData) row.get("item");
		// A row without an item entry gets an empty list, so the child list still gets a fresh
		// adapter instead of showing the recycled view's items.
		if (data == null) {
			data = new MyData();
		}
		// nested item list is display-only
		ListView childList = (ListView) v.findViewById(R.id.listView);
		childList.setPressed(false);
		childList.setEnabled(false);
		childList.setFocusable(false);
		childList.setClickable(false);
		// A new child adapter is created on every display call, so the nested list always reflects
		// the row being bound.
		GolfShoppingOrderItemAdapter itemAdapter = new GolfShoppingOrderItemAdapter(activity, data);
		childList.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();
	}
}
