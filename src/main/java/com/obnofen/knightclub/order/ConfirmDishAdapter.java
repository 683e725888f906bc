/*
 * Renders one confirmed dish row, showing its name, its attribute text from the flavour and
 * cooking names, its quantity and its line total. The row's price and dTPrice are added together
 * to give the unit price.
 */
package com.obnofen.knightclub.order;

import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class ConfirmDishAdapter extends BaseAdapter {

    public ConfirmDishAdapter(BaseActivity act, MyData data) {
        super(act, R.layout.confirm_dish_item, data);
    }

    @Override
    protected void display(int pos, View v, MyRow row) {
        super.display(pos, v, row);
        String fname = row.getString("fname");
        String dname = row.getString("dname");

        // The attribute text is hidden only when both names are empty. Otherwise it shows
        // whichever is present, or "fname,dname" when both are set.
        if (TextUtils.isEmpty(fname)) {
            if (TextUtils.isEmpty(dname)) {
                hide(R.id.tv_dish_attr);
            } else {
                show(R.id.tv_dish_attr);
                setEText(R.id.tv_dish_attr, dname);
            }
        } else {
            show(R.id.tv_dish_attr);
            if (TextUtils.isEmpty(dname)) {
                setEText(R.id.tv_dish_attr, fname);
            } else {
                setEText(R.id.tv_dish_attr, fname + "," + dname);
            }
        }
        setEText(R.id.tv_dish_name, row.getString("Name"));

        int count = row.getInt("count");
        // Example: count 2, price 18 and dTPrice 2 give 2 × 20 = 40.0, shown after the yuan
        // prefix.
        double unit = row.getDouble("price") + row.getDouble("dTPrice");
        double price = count * unit;

        setEText(R.id.tv_confirm_list_price, getString(R.string.yuan) + price);
        setEText(R.id.tv_confirm_list_count, "X" + count);
    }
}
