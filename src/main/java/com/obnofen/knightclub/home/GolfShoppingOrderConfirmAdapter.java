/*
 * Turns one data list into an address card, goods rows and a totals footer, all built from one
 * item layout by showing one of three sections. Both the card and the footer read the last data
 * row, which holds the address and the totals.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingOrderConfirmAdapter extends BaseAdapter {
    public MyData data;

    public GolfShoppingOrderConfirmAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.item_golf_shopping_order_confirm, data);
        this.data = data;
    }

    /** One row more than data: the address card comes before the goods rows. */
    @Override
    public int getCount() {
        // An empty list gives 0 rows, so there is no card with nothing to read. Otherwise, 21 rows
        // give 22 positions.
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public MyRow getItem(int position) {
        // Positions 0 and 1 both map to data[0]; any later position p maps to data[p - 1].
        return data.get(Math.max(position - 1, 0));
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        // Position 0 is the address card.
        if (position == 0) {
            MyRow ro = data.get(data.size() - 1);
            show(v, R.id.address_ll);
            hide(v, R.id.order_ll);
            hide(v, R.id.bottom_ll);
            setEText(R.id.name, ro.getString("Name") + "      " + ro.getString("Mobile"));
            setEText(R.id.address, ro.getString("Address"));
        } else if (position == data.size()) {
            MyRow ro = data.get(data.size() - 1);
            hide(v, R.id.address_ll);
            hide(v, R.id.order_ll);
            show(v, R.id.bottom_ll);
            setEText(R.id.product_amount, getString(R.string.yuan) + ro.getString("ProAmount"));
            setEText(R.id.reduce_amount, getString(R.string.yuan) + ro.getString("RedAmount"));
            setEText(R.id.transport_amount, getString(R.string.yuan) + ro.getString("TraAmount"));
        } else {
            hide(v, R.id.address_ll);
            show(v, R.id.order_ll);
            hide(v, R.id.bottom_ll);
            setEText(R.id.title, row.getString("Name"));
            setEText(R.id.color, String.format(getString(R.string.color), row.getString("Color")));
            setEText(R.id.size, String.format(getString(R.string.size), row.getString("Size")));
            setEText(R.id.num, String.format(getString(R.string.choose_num), row.getString("Num")));
            setEText(R.id.amount, getString(R.string.yuan) + row.getString("Amount"));
        }
    }
}
