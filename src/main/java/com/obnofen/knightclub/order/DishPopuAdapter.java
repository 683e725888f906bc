/*
 * Fills one dish row in a popup list for either an activity or a fragment layout. The row shows
 * the name, flavor and cooking attributes, the count and a rounded line total. The add, remove and
 * delete controls carry the row as their tag and pass clicks to an OnFragmentListClick listener
 * when one is set.
 */
package com.obnofen.knightclub.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class DishPopuAdapter extends BaseAdapter implements View.OnClickListener {
    private OnFragmentListClick onFragmentListClick;
    SavedDishInfo savedDishInfo = SavedDishInfo.getInstance();
    public void setOnFragmentListClick(OnFragmentListClick onFragmentListClick) {
        this.onFragmentListClick = onFragmentListClick;
    }

    public DishPopuAdapter(BaseActivity activity, MyData data) {
        super(activity, R.layout.dish_popu_item, data);
    }
    public DishPopuAdapter(BaseFragment fragment, MyData data) {
        super(fragment, R.layout.dish_popu_item_fragment, data);
    }
    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        String flavor = row.getString("fname");
        String doType = row.getString("dname");
        // Both attributes give "flavor,doType", a single one is shown alone, and with neither the
        // attribute view is hidden.
        if (TextUtils.isEmpty(flavor)) {
            if (TextUtils.isEmpty(doType)) {
                hide(R.id.tv_dish_attr);
            } else {
                show(R.id.tv_dish_attr);
                setEText(R.id.tv_dish_attr, doType);
            }
        } else {
            show(R.id.tv_dish_attr);
            if (TextUtils.isEmpty(doType)) {
                setEText(R.id.tv_dish_attr, flavor);
            } else {
                setEText(R.id.tv_dish_attr, flavor + "," + doType);
            }
        }
        setEText(R.id.tv_dish_name, row.getString("Name"));
        int count = row.getInt("count");
        double unitPrice = row.getDouble("price");
        // Line total is count times (price plus dTPrice), rounded to two decimals: count 3, price
        // 3.333 and dTPrice 0 give 9.999, times 100 is 999.9, which rounds to 1000, so the row
        // shows 10.0.
        double price = Math.round(count * (unitPrice + row.getDouble("dTPrice")) * 100) / 100.0;
        setEText(R.id.tv_pop_price, "" + (price));
        setEText(R.id.tv_pop_count, "" + count);

        ImageView ivDel = (ImageView)v.findViewById(R.id.iv_pop_del);
        ImageView ivAdd = (ImageView)v.findViewById(R.id.iv_pop_add);
        LinearLayout llDel = (LinearLayout)v.findViewById(R.id.ll_pop_remove);

        // The tag lets the listener tell which dish was tapped. Listeners are attached only if
        // onFragmentListClick is set at bind time, so rows bound while it is null get no click
        // handling until they are bound again.
        ivAdd.setTag(row);
        ivDel.setTag(row);
        llDel.setTag(row);

        if (onFragmentListClick != null) {
            ivAdd.setOnClickListener(this);
            ivDel.setOnClickListener(this);
            llDel.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (onFragmentListClick != null) {
            onFragmentListClick.onListClick(v);
        }
    }
}
