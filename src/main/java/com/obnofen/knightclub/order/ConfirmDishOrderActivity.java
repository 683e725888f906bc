/*
 * Confirms the dish order built up in the shared SavedDishInfo singleton and submits it. The
 * screen lists the selected dishes and fills in the user's name and mobile number. A table must be
 * bound by scanning a QR code: scan click, camera permission, capture screen, then a CheckSeat
 * lookup that sets tableCode. Submitting sends a SaveDinner request with the whole food list. On
 * success the saved dishes are cleared, DinnerInfo is fetched by BookingID, and the order detail
 * screen opens before this one finishes.
 */
package com.obnofen.knightclub.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CheckSeat;
import com.obnofen.knightclub.op.DinnerInfo;
import com.obnofen.knightclub.op.SaveDinner;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.knightclub.util.User;
import com.obnofen.knightclub.widget.LinScrListView;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.easier.code.util.CaptureActivity;
import com.google.gson.Gson;

public class ConfirmDishOrderActivity extends BaseActivity {

    LinScrListView linScrListView;
    ConfirmDishAdapter adapter;
    SavedDishInfo savedDishInfo;
    /**
     * Stays empty until a CheckSeat lookup returns a non-empty seat name, and saveOrder refuses to
     * submit while it is empty.
     */
    private String tableCode = "";
    /**
     * Raw scanned text, held only from the scan result until the CheckSeat reply arrives.
     */
    private String tableNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cofirm_dish_order);
        savedDishInfo = SavedDishInfo.getInstance();
        setEText(R.id.tv_pay, "提交订单");


        User user = User.getIn();
        setEText(R.id.tv_name, user.getName());
        setEText(R.id.tv_mobile, user.getMobileNo());
        initView();
        // The total is computed once here; nothing on this screen edits the quantities afterwards.
        refreshBottomPriceAndCount();
    }


    private void initView() {
        linScrListView = (LinScrListView) findViewById(R.id.dish_list);
        // The adapter shows the singleton's selected-dish data directly, so it lists whatever the
        // cart holds at creation time.
        adapter = new ConfirmDishAdapter(this, savedDishInfo.getSelectDishs());
        linScrListView.setAdapter(adapter);
    }


    @Override
    public void doWork(View v) {
        super.doWork(v);
        switch (v.getId()) {
            case R.id.self_scan:
                checkAllNeedPermissions();
                break;
            case R.id.tv_pay:
                saveOrder();
                break;
            default:
                break;
        }
    }


    /**
     * Sums count × (price + dTPrice) over every selected dish; for example, 2 × (18 + 2) plus 1 ×
     * 30 gives 70.0.
     */
    private void refreshBottomPriceAndCount() {
        MyData data = savedDishInfo.getSelectDishs();
        double allAmount = 0;
        for (int i = 0; i < data.size(); i++) {
            MyRow row = data.get(i);
            int count = row.getInt("count");
            allAmount = allAmount + count * (row.getDouble("price") + row.getDouble("dTPrice"));
        }
        setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + allAmount);
    }

    private void saveOrder() {

        if (TextUtils.isEmpty(tableCode)) {
            UI.showToast(this, "请扫描餐桌二维码");
        } else {
            MyRow row = new MyRow();
            // ClubCode is sent as a fixed literal, and Name, MobileNo and Remark are read from the
            // on-screen fields at submit time.
            row.put("UserID", User.getIn().getUserId());
            row.put("ClubCode", "hqs");
            row.put("SeatCode", tableCode);
            row.put("Name", getEText(R.id.tv_name));
            row.put("MobileNo", getEText(R.id.tv_mobile));
            row.put("Remark", getEText(R.id.edt_remarks));


            // Amount is recomputed from the cart here rather than read from the displayed total,
            // using the same unit-price rule.
            double allPrice = 0;
            MyData data = savedDishInfo.getSelectDishs();
            MyData foodList = new MyData();
            for (int i = 0; i < data.size(); i++) {
                MyRow temp = new MyRow();
                MyRow dish = data.get(i);
                int count = dish.getInt("count");
                // The per-dish Price sent to the server already includes the cooking surcharge
                // dTPrice.
                double price = dish.getDouble("price") + dish.getDouble("dTPrice");

                allPrice = allPrice + count * price;

                temp.put("Code", dish.getString("Code"));
                temp.put("Name", dish.getString("Name"));
                temp.put("Quantity", count);
                temp.put("Price", price);
                // The cart's dcode and fcode keys are sent as CookingStyle and CookingFlavor.
                temp.put("CookingStyle", dish.getString("dcode"));
                temp.put("CookingFlavor", dish.getString("fcode"));

                foodList.add(temp);
            }

            row.put("Amount", allPrice);
            row.put("FoodList", foodList);

            new MyAsyncTask(this, SaveDinner.class).run(row);
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == SaveDinner.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;

                // The cart is cleared before the detail request is made, so it stays empty even if
                // that request fails.
                SavedDishInfo.getInstance().clear();
                new MyAsyncTask(this, DinnerInfo.class).run(row.getString("BookingID"));
                UI.showToast(this, "提交成功");
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == CheckSeat.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                String seatName = (String) result.obj;
                if (TextUtils.isEmpty(seatName)) {
                    UI.showToast(this, "未能识别此餐桌");
                } else {
                    setEText(R.id.tv_table_no, seatName);
                    // The scanned text, not the returned seat name, becomes the table code sent
                    // with the order; it must be copied before tableNo is cleared below.
                    tableCode = tableNo + "";
                }
            } else {
                UI.showToast(this, result.msg);
            }

            // The raw scan is discarded whether the lookup succeeded or not, so a failed lookup
            // leaves any earlier tableCode in place.
            tableNo = "";
        } else if (op == DinnerInfo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                if (row != null) {
                    Bundle bundle = new Bundle();
                    // The order row travels to the detail screen as a Gson JSON string under the
                    // key "Row".
                    bundle.putSerializable("Row", new Gson().toJson(row));
                    openIntent(DishOrderDetailActivity.class, "订单详情", bundle);


                }
            } else {
                UI.showToast(this, result.msg);
            }
            // This screen closes after any DinnerInfo reply, whether it succeeded or not.
            finish();
        }


    }


    @Override
    protected String[] getNeedPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    protected void permissionGrantedSuccess() {
        // 扫描二维码/条码回传
        openIntent(CaptureActivity.class, "扫描二维码", new Bundle(), 1627);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1627 && resultCode == RESULT_OK) {
            // 根据扫描结果查询餐桌
            if (data != null) {
                // The capture screen returns its decoded text under the extra "RESULT".
                tableNo = data.getStringExtra("RESULT");

                new MyAsyncTask(this, CheckSeat.class).run(tableNo);
            }
        }

    }


    @Override
    protected void permissionGrantedFail() {
        super.permissionGrantedFail();
    }
}
