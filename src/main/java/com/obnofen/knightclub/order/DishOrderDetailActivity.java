/*
 * Shows one dish order passed in as a JSON string in the "Row" extra and lets the user pay for it
 * or cancel it. bindOrderInfo fills every field from the row, and the "Status" value decides which
 * buttons and payment rows appear. Paying opens DishPayActivity; a successful return marks the row
 * paid locally. Cancelling asks for confirmation, then runs CancelDinner; on success the row is
 * marked cancelled. After either change the row is rebound without reloading.
 */
package com.obnofen.knightclub.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CancelDinner;
import com.obnofen.knightclub.own.FeedBackListActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.ArrayList;
import java.util.Date;

public class DishOrderDetailActivity extends BaseActivity {
    /**
     * Parsed from the extras in onCreate and changed locally by the pay and cancel results before
     * each rebind.
     */
    private MyRow dishRow;
    private static final int PAY_REQUEST = 1567;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_order_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dishRow = JsonUtil.getRow(bundle.getString("Row"));
        }
        // Without a parsed row nothing is bound and the screen keeps its layout defaults.
        if (dishRow != null) {
            bindOrderInfo(dishRow);
        }
    }

    /**
     * Offers three payment types with Alipay preselected and passes the order number and amount,
     * so the payment screen's result comes back through PAY_REQUEST.
     */
    private void toPay(){
        PayInfo payInfo = new PayInfo();
        // 默认支付方式
        payInfo.setDefalutPayType(PayType.ALI_PAY);
        ArrayList<PayType> payTypes = new ArrayList<>();
        payTypes.add(PayType.RECORD_CARD_PAY);
        payTypes.add(PayType.WEI_CHAT_PAY);
        payTypes.add(PayType.ALI_PAY);
        payInfo.setPayTypes(payTypes);
        payInfo.setOrderId(dishRow.getString("OrderNo"));
        payInfo.setOrderPrice(dishRow.getDouble("Amount"));
        // 支付来源
        payInfo.setPayFrom(PayFrom.DISH_ORDER);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", payInfo);
        openIntent(DishPayActivity.class, "支付", bundle, PAY_REQUEST);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == CancelDinner.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // Status 9 is the cancelled state in bindOrderInfo, so the cancel and pay buttons
                // disappear without a reload.
                dishRow.put("Status", 9);
                bindOrderInfo(dishRow);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    private void bindOrderInfo(MyRow row) {
        setEText(R.id.tv_table_no, row.getString("TableNo"));
        setEText(R.id.tv_member, row.getString("Name"));
        setEText(R.id.tv_phone_num, row.getString("MobileNo"));
        MyData data = (MyData) row.get("FoodItem");
        ListView list = (ListView) findViewById(R.id.order_list);
        MyAdapter adapter = new MyAdapter(this, data);
        list.setAdapter(adapter);
        int count = 0;
        // The item count is the sum of each line's "Quantity"; lines of 2, 1 and 3 show 6.
        for (int i = 0; i < data.size(); i++) {
            count += data.get(i).getInt("Quantity");
        }
        setEText(R.id.tv_num, String.format(getString(R.string.order_num), "" + count));
        setEText(R.id.tv_amount, String.format(getString(R.string.order_amount), row.getString("Amount")));
        setEText(R.id.tv_remark, row.getString("Remark"));
        setEText(R.id.tv_order_no, row.getString("OrderNo"));
        int status = row.getInt("Status");
        // Status 0 (awaiting payment) shows pay and cancel, 1 (done) shows the payment time and
        // way, 9 (cancelled) hides the bottom bar, and any other value only hides the bottom bar.
        if (status == 0) {
            setEText(R.id.tv_order_status, "待支付");
            show(R.id.tv_pay);
            show(R.id.tv_cancel);
            setEText(R.id.tv_pay_way, "");
            hide(R.id.ll_pay_time);
            hide(R.id.ll_pay_way);
            hide(R.id.view_pay_time);
            hide(R.id.view_pay_way);
        } else if (status == 1) {
            setEText(R.id.tv_order_status, "已完成");
            hide(R.id.tv_pay);
            hide(R.id.tv_cancel);
            show(R.id.ll_pay_time);
            show(R.id.ll_pay_way);
            show(R.id.view_pay_time);
            show(R.id.view_pay_way);
            setEText(R.id.tv_pay_way, row.getString("PayTypeName"));
            // A value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm by swapping the T
            // for a space and keeping the first 16 characters.
            setEText(R.id.tv_pay_date, row.getString("PayTime").replace("T", " ").substring(0, 16));
            hide(R.id.ll_bottom);
        } else if (status == 9){
            setEText(R.id.tv_order_status, "已取消");
            hide(R.id.tv_pay);
            hide(R.id.tv_cancel);
            setEText(R.id.tv_pay_way, "");
            hide(R.id.ll_pay_time);
            hide(R.id.ll_pay_way);
            hide(R.id.view_pay_time);
            hide(R.id.view_pay_way);
            hide(R.id.ll_bottom);
        }else {
            hide(R.id.ll_bottom);
        }
        setEText(R.id.tv_order_date, row.getString("CreateTime").replace("T", " ").substring(0, 16));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK){
            // 支付成功
            if (data != null) {
                String payTypeName = data.getStringExtra("PayTypeName");
                dishRow.put("PayTypeName", payTypeName);
            }
            // The payment time is set locally so the completed layout has a value to show.
            dishRow.put("PayTime", C.df_yMdHm.format(new Date()));
            dishRow.put("Status", 1);
            bindOrderInfo(dishRow);
        }
    }

    @Override
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Dialog type 0 is what processDialogOK checks before cancelling.
                UI.showOKCancel(DishOrderDetailActivity.this, 0, "确认取消订单？", "提示", new Object());
                break;
            case R.id.tv_pay:
                toPay();
                break;
            case R.id.tv_contact_kefu:
                openIntent(FeedBackListActivity.class,"咨询");
                break;
        }
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        if (type == 0) {
            // The cancel request carries the order's "Id", and its reply is handled in
            // onPostExecute.
            new MyAsyncTask(this, CancelDinner.class).run(dishRow.getString("Id"));
        }
    }
}
