/*
 * Charges the wallet or pays a given amount, with the mode chosen by the "From" extra. With "pay"
 * the amount comes from the "Amount" extra and the balance row is shown; otherwise WeChat is
 * preselected and preset amount tiles, starting at 500, drive totalAmount. doWork routes every
 * click: method rows set type and the radio buttons, amount tiles set totalAmount and highlight
 * via setClickColor, and the custom tile waits for the keyboard Done action in onEditorAction. The
 * pay button checks the amount and dispatches by type; the Alipay result comes back through
 * mHandler and the WeChat result through the broadcast receiver, and both end in payResult.
 */
package com.obnofen.knightclub.own;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.aliapi.AuthResult;
import com.obnofen.knightclub.aliapi.PayResult;
import com.obnofen.knightclub.util.MD516;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.UI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;

/**
 * 钱包充值
 */

public class PurseChargeActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Amount the pay button checks; in recharge mode it starts at 500 to match the first tile, and
     * the custom tile resets it to 0 until a value is confirmed.
     */
    private float totalAmount = 0;
    private String orderInfo = "0";//支付宝充值时的订单信息
    private int type = 1;//充值方式：1余额支付，2微信支付，3支付宝支付
    /**
     * Set by payResult in recharge mode, where the screen stays open instead of finishing.
     */
    private boolean isChangeSuccess = false;
    private float amount;
    private String from;
    /**
     * Values of Message.what that mHandler switches on; the pay flag carries the Alipay result map
     * in msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private BroadcastReceiver mWXBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the WeChat finish action is handled; a missing errCode extra defaults to -1 and
            // so counts as a failure, and only 0 means success.
            if (intent.getAction().equals("action.finishWXPay")) {
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    payResult();
                } else {
                    UI.showToast(PurseChargeActivity.this, "支付失败");
                }
            }
        }
    };
    /**
     * Parallel arrays: index i of the tile layouts matches index i of their labels. They are only
     * filled in the recharge branch of onCreate, so setClickColor needs that branch to have run.
     */
    private int[] clickLayoutId;
    private int[] clickTextId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse_charge);
        // Expects extras with a non-null "From" string, and in pay mode an "Amount" string that
        // parses as a float; otherwise this throws.
        Bundle b = getIntent().getExtras();
        from = b.getString("From");
        if (from.equals("pay")) {
            totalAmount = Float.parseFloat(b.getString("Amount"));
            show(R.id.all_amount);
            show(R.id.my_money_ll);
            // Pay mode keeps the initial type 1 (balance), so the WeChat radio is cleared to
            // match.
            RadioButton weipay = (RadioButton) findViewById(R.id.weipay);
            weipay.setChecked(false);
            hide(R.id.golf_name);
            hide(R.id.amount_ll);
            setEText(R.id.pay, getString(R.string.pay));
        } else {
            // The balance row is hidden when recharging, so WeChat becomes the default method.
            type = 2;
            show(R.id.golf_name);
            show(R.id.amount_ll);
            hide(R.id.my_money_ll);
            hide(R.id.all_amount);
            totalAmount = 500;
            clickLayoutId = new int[]{R.id.mount_500, R.id.mount_1000, R.id.mount_2000, R.id.mount_3000, R.id.mount_5000,
                    R.id.mount_else};
            clickTextId = new int[]{R.id.text_500, R.id.text_1000, R.id.text_2000, R.id.text_3000, R.id.text_5000,
                    R.id.text_else};

        }


    }

    @Override
    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.pay://
                hideSoftKeyboard();
                // Catches the custom tile being picked with no confirmed value, since that path
                // leaves totalAmount at 0.
                if (totalAmount <= 0) {
                    UI.showToast(PurseChargeActivity.this, "金额无效!");
                } else {
                    doPay();
                }
                break;
            case R.id.weipay_ll:
                this.type = 2;
                setRadioCheck(type);
                setHiteKeyboard(v);
                break;
            case R.id.my_money_ll: //我的余额
                this.type = 1;
                setRadioCheck(type);
                break;
            case R.id.alipay_ll:
                this.type = 3;
                setRadioCheck(type);
                setHiteKeyboard(v);
                break;
            case R.id.mount_500://500
                showEditAmount(v);
                totalAmount = 500f;
                setClickColor(v.getId());
                break;
            case R.id.mount_1000://1000
                showEditAmount(v);
                totalAmount = 1000;
                setClickColor(v.getId());
                break;
            case R.id.mount_2000://2000
                showEditAmount(v);
                totalAmount = 2000;
                setClickColor(v.getId());
                break;
            case R.id.mount_3000://3000
                showEditAmount(v);
                totalAmount = 3000;
                setClickColor(v.getId());
                break;
            case R.id.mount_5000://5000
                showEditAmount(v);
                totalAmount = 5000 - 1000;
                setClickColor(v.getId());
                break;
            case R.id.mount_else://自定义
                // Zero blocks payment until onEditorAction parses a confirmed custom value.
                totalAmount = 0;
                hide(R.id.text_else);
                show(R.id.text2_else);
                EditText et = (EditText) findViewById(R.id.text2_else);
                et.setOnEditorActionListener(this);
                setClickColor(v.getId());
                UI.showSoftKeyboard(this);
                break;
        }
    }

    /**
     * Moves focus onto the clicked view so the custom amount field loses it, then closes the soft
     * keyboard.
     */
    private void setHiteKeyboard(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        //使该视图获取焦点
        v.requestFocusFromTouch();
        //收起软键盘
        hideSoftKeyboard();
    }

    /**
     * Checks exactly one of the three radios for type 1, 2 or 3; any other value leaves them
     * unchanged.
     */
    private void setRadioCheck(int type) {
        RadioButton myPay = (RadioButton) findViewById(R.id.yue_pay);
        RadioButton wxPay = (RadioButton) findViewById(R.id.weipay);
        RadioButton aliPay = (RadioButton) findViewById(R.id.alipay);
        switch (type) {
            case 1:
                myPay.setChecked(true);
                wxPay.setChecked(false);
                aliPay.setChecked(false);
                break;
            case 2:
                wxPay.setChecked(true);
                myPay.setChecked(false);
                aliPay.setChecked(false);
                break;
            case 3:
                aliPay.setChecked(true);
                myPay.setChecked(false);
                wxPay.setChecked(false);
                break;

        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
    }

    private void doPay() {
        switch (type) {
            case 2://微信支付
                doWeiXinPay();
                break;
            case 3:
                aliPay();
                break;

        }
    }

    private void doWeiXinPay() {
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxAPI.isWXAppInstalled()) {
            UI.showToast(this, "微信未安装,请安装微信");
            return;
        }
    }

    /**
     * Joins a random number from 0 to 9999 with the user id, for example 42 and "u7" give "42u7",
     * then hashes it with MD516 at length 16, uppercases it and prefixes "ap-". If hashing throws,
     * the unhashed text is returned without the prefix.
     */
    private String getOrderNo() {
        Random r = new Random();
        String order = String.valueOf(r.nextInt(10000)) + User.getIn().getUserId();
        //基于MD5生成
        try {
            order = "ap-" + MD516.code(order, 16).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 支付宝充值
     */

    public void aliPay() {
        // PayTask.payV2 blocks while the Alipay flow runs, so it is called on a worker thread and
        // its result map is handed to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PurseChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 结果检查
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        Thread authThread = new Thread(checkRunnable);
        authThread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult();
                    } else {
                        // Status 8000 only shows a toast and does not call payResult, so in pay
                        // mode the screen stays open.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            UI.showToast(PurseChargeActivity.this, "支付成功!");
                        } else {
                            UI.showToast(PurseChargeActivity.this, "支付失败!");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        UI.showToast(PurseChargeActivity.this, "授权成功!");
                    } else {
                        UI.showToast(PurseChargeActivity.this, "授权失败!");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 选择固定金额时，清空并隐藏自定义金额输入框
     */
    private void showEditAmount(View view) {
        // Called before a fixed tile sets its amount, so a stale custom value is neither shown nor
        // kept in the field.
        setEText(R.id.text2_else, "");
        findViewById(R.id.text2_else).clearFocus();
        show(R.id.text_else);
        hide(R.id.text2_else);
        setHiteKeyboard(view);
    }

    /**
     * 支付结果处理,成功后返回
     */
    public void payResult() {
        // In pay mode the caller receives RESULT_OK and the screen closes; in recharge mode only
        // the flag is set.
        if (from.equals("pay")) {
            UI.showToast(this, "支付成功");
            setResult(RESULT_OK);
            finish();
        } else {
            isChangeSuccess = true;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled. Empty text leaves totalAmount as it was, which is 0
        // after the custom tile is picked, and non-numeric text makes parseFloat throw. On success
        // the field is rewritten with the currency prefix and the event is consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String amountText = getEText(R.id.text2_else);
            if (!TextUtils.isEmpty(amountText)) {
                totalAmount = Float.parseFloat(amountText);
                setEText(R.id.text2_else, getString(R.string.yuan) + amountText);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks all six tiles: the clicked one gets white text and the selected background, and the
     * rest get gray text and the default background. For example, clicking mount_1000 highlights
     * index 1 only.
     */
    public void setClickColor(int clickid) {
        for (int i = 0; i < clickLayoutId.length; i++) {
            if (clickid == clickLayoutId[i]) {
                setEColor(clickTextId[i], R.color.white);
                findViewById(clickid).setBackgroundResource(R.drawable.amount_bag_selected);
            } else {
                setEColor(clickTextId[i], R.color.main_gray);
                findViewById(clickLayoutId[i]).setBackgroundResource(R.drawable.amount_bag_default);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the error is caught and logged instead of crashing onDestroy.
        try {
            unregisterReceiver(mWXBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            logd("unregisterWXReceiver", e.toString());
        }
    }


}
