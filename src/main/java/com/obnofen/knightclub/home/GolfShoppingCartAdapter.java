/*
 * Binds one cart row's title, color, size, stock, amount and quantity, plus a radio whose checked
 * state lives in map keyed by position. display also tags the select, reduce and plus containers
 * with the position that GolfShoppingCartActivity.doWork reads.
 */
package com.obnofen.knightclub.home;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.HashMap;

public class GolfShoppingCartAdapter extends BaseAdapter{
	HashMap<Integer, Boolean> map;
	public GolfShoppingCartAdapter(BaseActivity activity,MyData data) {
		super(activity, R.layout.item_golf_shopping_cart, data);
		map = new HashMap<>();
	}

	@Override
	protected void display(final int position, View v, MyRow row) {
		super.display(position, v, row);
		RadioButton radio = (RadioButton) v.findViewById(R.id.radio);
		// The listener is replaced before the checked state is restored, so on a recycled view the
		// restore writes this position's key and not the key of the view's previous position.
		radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Checking adds the position with true; unchecking removes its key, so only
				// checked rows have entries.
				if (b) {
					map.put(position, true);
				} else {
					map.remove(position);
				}
			}
		});
		if (map != null && map.containsKey(position)) {
			radio.setChecked(true);
		} else {
			radio.setChecked(false);
		}
		setEText(R.id.title, row.getString("Name"));
		setEText(R.id.color, String.format(getString(R.string.color), row.getString("Color")));
		setEText(R.id.size, String.format(getString(R.string.size), row.getString("Size")));
		setEText(R.id.left_num, String.format(getString(R.string.left_num), row.getString("Stock")));
		setEText(R.id.amount, getString(R.string.yuan) + row.getString("Amount"));
		setEText(R.id.num, row.getString("Num"));
		v.findViewById(R.id.select_ll).setTag(position);
		v.findViewById(R.id.reduce_ll).setTag(position);
		v.findViewById(R.id.plus_ll).setTag(position);
	}

	/** Drops the key of a removed row and moves the keys of the rows after it down by one. */
	static <V> void shift(HashMap<Integer, V> keys, int removed) {
		// The old entries are copied first because keys are rewritten while they are read. For
		// example, {1, 3, 4} with 3 removed becomes {1, 3}, where the old 4 now sits at 3.
		HashMap<Integer, V> old = new HashMap<>(keys);
		keys.clear();
		for (Integer k : old.keySet()) {
			if (k != removed) keys.put(k > removed ? k - 1 : k, old.get(k));
		}
	}

}
