/*
 * Shows an order confirmation list: twenty goods rows followed by one row holding the address and
 * the price totals, rendered by GolfShoppingOrderConfirmAdapter. Taps open the address screen with
 * that row, or the charge screen in pay mode.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.PurseChargeActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingOrderConfirmActivity extends BaseActivity {

    private GolfShoppingOrderConfirmAdapter adapter;
    private MyData data;
    /**
     * This is also the last row of data, which the adapter reads for the address card and the
     * totals.
     */
    private MyRow adressRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_shopping_order_confirm);
        initView();
        refreshData();
    }

    private void initView() {
        data = new MyData();
        testData();
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new GolfShoppingOrderConfirmAdapter(this, data);
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
    }

    @Override
    public void doWork(View v) {
        // The base handling runs first, then the screen's own ids.
        super.doWork(v);
        switch (v.getId()) {
            case R.id.address_ll:
                Bundle b = new Bundle();
                // The address row is passed under "Row" to the address screen.
                b.putSerializable("Row", adressRow);
                openIntent(ShippingAddressActivity.class, R.string.delivery_address, b);
                break;
            case R.id.go_pay:
                b = new Bundle();
                // "From" set to "pay" and a fixed "Amount" are handed to the charge screen.
                b.putString("From", "pay");
                b.putString("Amount", "100.00");
                openIntent(PurseChargeActivity.class, R.string.pay, b);
                break;
        }
    }

    /**
     * The goods rows must come first and the address row last, because the adapter takes the
     * address and totals from data.size() - 1.
     */
    private void testData() {
        for (int i = 0; i < 20; i++) {
            MyRow row = new MyRow();
            row.put("Name", "经典巡回赛帽子");
            row.put("Color", "白色");
            row.put("Size", "XL");
            row.put("Amount", "400.00");
            row.put("Num", "5");
            data.add(row);
        }
        adressRow = new MyRow();
        adressRow.put("Name", "你的名字");
        adressRow.put("Mobile", "13000000000");
        adressRow.put("Address", "你家住哪");
        adressRow.put("is_default", "1");
        adressRow.put("ProAmount", "526.00");
        adressRow.put("RedAmount", "28.23");
        adressRow.put("TraAmount", "12.00");
        data.add(adressRow);
    }
}
