/*
 * Collects an after-sale request for one ordered product and submits it. onCreate reads a JSON
 * string from the "product" extra, fills the product views from it, and keeps odiId as the
 * order-detail id along with skuId. The user picks a request type with three buttons, which sets
 * applyType and highlights one child of the flex layout. btn_apply then sends the order-detail id,
 * the customer id, applyType and the description through ProductSaveApplyInfo. On success the
 * screen returns RESULT_OK and closes.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnofen.device.op.ProductSaveApplyInfo;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 申请客户服务
 *
 */
public class ApplyCustomerServiceActivity extends BaseActivity {

    private FlexboxLayout flexLayout;
    /**
     * Request type sent with the request: 1 for tv_back, 2 for tv_reback, 3 for tv_repair. It
     * stays 1 until the user picks.
     */
    private int applyType = 1;
    private String orderDetailId;
    private String skuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_customer_service);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String product = bundle.getString("product", "");
            // If the extra is missing or the JSON gives no row, the product views stay unfilled
            // and both ids stay null.
            MyRow row = JsonUtil.getRow(product);
            if (row != null) {
                setProductInfo(row);
                skuId = row.getString("skuId");
                orderDetailId = row.getString("odiId");
            }
        }
        flexLayout = (FlexboxLayout) findViewById(R.id.flex_container_service);

    }

    private void setProductInfo(MyRow row) {
        setImage(R.id.iv_goods, BC.BASE_IMAGE_URL + row.getString("picSmall"));
        setEText(R.id.tv_goods_info, row.getString("skuName"));
        setEText(R.id.tv_goods_price, row.getString("attributes"));
        setEText(R.id.tv_goods_num, String.format("x%d", row.getInt("quantity")));
        setEText(R.id.tv_price, String.format("￥%.2f", row.getFloat("price")));
    }

    public void phone(View v) {

    }

    public void camera(View v) {

    }

    /**
     * Highlights the child at index i in red and resets every other child to gray. Every child
     * must be a TextView, or the cast throws.
     */
    private void chooseFlexSelect(int i) {
        for (int j = 0; j < flexLayout.getChildCount(); j++) {
            TextView te = (TextView) flexLayout.getChildAt(j);
            if (i == j) {
                te.setTextColor(getResources().getColor(R.color.tab_red));
                te.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_tv_red_backgroud));
            } else {
                te.setTextColor(getResources().getColor(R.color.gray));
                te.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_tv_gray_backgroud));
            }
        }
    }

    @Override
    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                new MyAsyncTask(this, ProductSaveApplyInfo.class).run(orderDetailId, User.getIn().getCustomerId(), applyType, getEText(R.id.edt_describe));
                break;
            case R.id.tv_back:
                applyType = 1;
                // The highlight index is the button's position among the flex children, not
                // applyType: tv_repair, with type 3, highlights child 0.
                chooseFlexSelect(1);
                break;
            case R.id.tv_reback:
                applyType = 2;
                chooseFlexSelect(2);
                break;
            case R.id.tv_repair:
                applyType = 3;
                chooseFlexSelect(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == ProductSaveApplyInfo.class) {
            // The server message is shown either way; only success sets RESULT_OK and closes the
            // screen.
            if (result.code == WHRT.SUCCESS) {
                UI.showToast(this, result.msg);
                setResult(RESULT_OK);
                finish();
            } else {
                UI.showToast(this, result.msg);
            }
        }

    }

}
