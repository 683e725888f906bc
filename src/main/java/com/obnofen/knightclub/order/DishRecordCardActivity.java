/*
 * Records an order's payment against a consumption card in two server steps. The card number and
 * phone are typed in, or the card number is filled from a scan, and CheckCard checks them first.
 * CardDinner runs only when that check reports the card usable, and it sends the checked card
 * number with the order id taken from the launching intent's extras. Both calls go through
 * MyAsyncTask and report back in onPostExecute, which chains the second call to the first. On a
 * successful record it returns RESULT_OK and closes the screen.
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
import com.obnofen.knightclub.op.CardDinner;
import com.obnofen.knightclub.op.CheckCard;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;
import com.easier.code.util.CaptureActivity;

/**
 * 点菜消费卡记录
 */
public class DishRecordCardActivity extends BaseActivity {
    /**
     * Request code for the capture screen; onActivityResult matches it to put the scanned text
     * into the card number field.
     */
    private final int scanRequest = 1005;//扫码
    String orderId = "";
    /**
     * Card number copied in authCard just before CheckCard starts; cardPay sends this copy rather
     * than rereading the field.
     */
    String checkedCardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_record_card);
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.btn_merge://验证消费卡
                authCard();
                break;
            case R.id.self_scan:
                checkAllNeedPermissions();
                break;
        }
    }

    /**
     * 验证消费卡是否可用
     */
    private void authCard() {
        String cardNo = getEText(R.id.edt_card_no);
        String mobileNo = getEText(R.id.edt_mobile);
        // The card number is checked before the phone, so with both empty only the card hint is
        // shown.
        if (TextUtils.isEmpty(cardNo)) {
            UI.showToast(this, getString(R.string.hint_consume_card));
        } else if (TextUtils.isEmpty(mobileNo)) {
            UI.showToast(this, getString(R.string.hint_consume_phone));
        } else {
            checkedCardNo = cardNo;
            new MyAsyncTask(this, CheckCard.class).run(cardNo, mobileNo);
        }
    }

    /**
     * 点菜消费卡记录
     */
    private void cardPay() {
        // Records the card that was checked, not an edit made while the check was running.
        new MyAsyncTask(this, CardDinner.class).run(checkedCardNo, orderId);
    }
    
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == CheckCard.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // The CheckCard result object is cast to Boolean. True chains straight into
                // cardPay; false shows a not-usable message and leaves the screen open.
                Boolean canUse = (Boolean) result.obj;
                if (canUse) {
                    cardPay();
                } else {
                    UI.showToast(this, "消费卡不可用");
                }
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == CardDinner.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, "记录成功");
                // RESULT_OK tells the launching screen that the card record was saved.
                setResult(RESULT_OK);
                finish();
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }
    
    @Override
    protected String[] getNeedPermissions() {
        // Camera and both storage permissions are asked for as one set by checkAllNeedPermissions
        // before permissionGrantedSuccess opens the scanner.
        return new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }

    @Override
    protected void permissionGrantedSuccess() {
        openIntent(CaptureActivity.class, R.string.scan_ma, new Bundle(), scanRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one with no returned intent, leaves the card field unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case scanRequest:
                // The scanned RESULT text replaces whatever was typed, while the phone still has
                // to be entered by hand.
                setEText(R.id.edt_card_no, data.getStringExtra("RESULT"));
                break;
        }
    }

}
