/*
 * Shows an order's name and rounded price taken from the launching Intent. The pay button starts a
 * background thread that posts an SDK_PAY_FLAG message to mHandler. Because mHandler is created
 * while the activity is being constructed, its handleMessage runs on that thread and turns the
 * status read through PayResult into a toast. Status 9000 shows nothing, 8000 shows a "confirming"
 * toast, and any other value shows a failure toast.
 */
package com.obnofen.knightclub.aliapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.knightclub.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class AliPayActivity extends FragmentActivity {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;


    private String clubCode;
    private String orderName;
    private int orderPrice;
    private boolean IsDirect;
    private String orderInfo;//订单详情

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. This lets the worker thread in pay hand results back to be shown
     * as toasts on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The message object is wrapped under the "result" key because the PayResult
                    // constructor takes a map.
                    Map<String, String> rawResult = new HashMap<String, String>();
                    rawResult.put("result", (String) msg.obj);
                    PayResult payResult = new PayResult(rawResult);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 9000代表支付成功，此时不提示
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(AliPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        Intent intent = getIntent();
        IsDirect = intent.getBooleanExtra("IsDirect", false);
        clubCode = intent.getStringExtra("ClubCode");
        orderName = intent.getStringExtra("orderName");//商品标题
        // The double extra is rounded to a whole number by DecimalFormat, whose default rounding
        // is half-even: 12.5 becomes 12, 13.5 becomes 14, and a missing extra gives -1.
        orderPrice = Integer.parseInt(new DecimalFormat("0").format(intent.getDoubleExtra("orderPrice", -1)));//商品总金额
        TextView orderNameText = (TextView) findViewById(R.id.product_subject);
        orderNameText.setText(orderName);
        TextView orderPriceText = (TextView) findViewById(R.id.product_price);
        orderPriceText.setText(orderPrice + "元");
        orderInfo = intent.getStringExtra("oderDetail");
    }

    /**
     * 支付宝支付业务
     *
     * @param v 支付按钮
     */
    public void pay(View v) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread; sendMessage only queues it, so handleMessage runs
                // later on the handler's thread, not here.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
