/*
 * Shows the order's amount and description, shows a row only for each pay type that payInfo
 * offers, and checks the radio of its default type. Tapping a row changes that default; tapping
 * tv_pay asks the back-end for a signature through MyAsyncTask, and only ALI_PAY and WEI_CHAT_PAY
 * start anything. For Alipay, onPostExecute hands the signed order string to PayTask on a worker
 * thread, and the result returns through handler on the main thread. For WeChat, it sends a
 * PayReq, and the outcome arrives later as the "action.finishWXPay" broadcast. Both success paths
 * end in paySuccess.
 */
package com.obnofen.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.obnofen.device.op.AlipaySignature;
import com.obnofen.device.op.WeixinpaySignature;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.aliapi.PayResult;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays a shop order (the "payInfo" extra) with the pay type picked among payInfo's types: Alipay or
 * WeChat Pay through the shop's signatures. A paid order returns RESULT_OK with "PayTypeName".
 */
public class PayInfoActivity extends BaseActivity {
	/**
	 * The what of the Message that the Alipay worker thread posts; handler ignores a message with
	 * any other what.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private PayInfo payInfo;
	private IWXAPI iwxapi;

	/**
	 * An errCode of 0 means success. A broadcast without the extra reads as -1 and counts as a
	 * failure. Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("errCode", -1) == 0) {
				UI.showToast(PayInfoActivity.this, "支付成功");
				paySuccess(PayType.WEI_CHAT_PAY.getTypeName());
			} else {
				UI.showToast(PayInfoActivity.this, "支付失败");
			}
		}
	};

	/**
	 * Built as a field while the activity is constructed on the main thread, so the Alipay result
	 * from the worker thread is shown, and finishes the screen, on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// obj is the Map that payV2 returned in onPostExecute; the cast is unchecked.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// resultStatus 9000 is a paid order
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					UI.showToast(PayInfoActivity.this, "支付成功");
					paySuccess(PayType.ALI_PAY.getTypeName());
				} else {
					UI.showToast(PayInfoActivity.this, "支付失败!");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		// The "payInfo" extra is required; every later step in this screen reads it.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		// Example: an order price of 12.5 shows as the yuan string, a space, then "12.50".
		setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + String.format("%.2f", payInfo.getOrderPrice()));
		setEText(R.id.tv_order_desc, payInfo.getOrderDesc());
		showPayType(PayType.ACCOUNT_PAY, R.id.ll_account_pay);
		showPayType(PayType.WEI_CHAT_PAY, R.id.ll_weichat_pay);
		showPayType(PayType.ALI_PAY, R.id.ll_alipay);
		setRadioCheck();
		// The API must be created and registered before sendReq in onPostExecute sends a PayReq.
		iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
		// WeChat reports its outcome as this broadcast action, and wxReceiver turns it into
		// paySuccess or a failure toast.
		registerPayResultReceiver(wxReceiver, new IntentFilter("action.finishWXPay"));
	}

	private void showPayType(PayType type, int id) {
		if (payInfo.getPayTypes().contains(type)) {
			show(id);
		} else {
			hide(id);
		}
	}

	/**
	 * Checks only the radio that matches the current default type; a default outside the three
	 * types leaves all three unchecked.
	 */
	private void setRadioCheck() {
		PayType t = payInfo.getDefalutPayType();
		((RadioButton) findViewById(R.id.accountpay)).setChecked(t == PayType.ACCOUNT_PAY);
		((RadioButton) findViewById(R.id.weipay)).setChecked(t == PayType.WEI_CHAT_PAY);
		((RadioButton) findViewById(R.id.alipay)).setChecked(t == PayType.ALI_PAY);
	}

	@Override
	public void doWork(View v) {
		// A tapped option row overwrites payInfo's default type, so doPay uses the last row
		// tapped.
		switch (v.getId()) {
		case R.id.ll_account_pay:
			payInfo.setDefalutPayType(PayType.ACCOUNT_PAY);
			setRadioCheck();
			break;
		case R.id.ll_weichat_pay:
			payInfo.setDefalutPayType(PayType.WEI_CHAT_PAY);
			setRadioCheck();
			break;
		case R.id.ll_alipay:
			payInfo.setDefalutPayType(PayType.ALI_PAY);
			setRadioCheck();
			break;
		case R.id.tv_pay:
			doPay();
			break;
		}
	}

	/** Starts the picked payment; only Alipay and WeChat Pay are offered by the shop. */
	private void doPay() {
		// Both signature ops receive this same array, in this order: order id, price, customer id,
		// pay-from code.
		Object[] args = {payInfo.getOrderId(), payInfo.getOrderPrice(), User.getIn().getCustomerId(),
				payInfo.getPayFrom().getCode()};
		if (payInfo.getDefalutPayType() == PayType.ALI_PAY) {
			new MyAsyncTask(this, AlipaySignature.class).run(args);
		} else if (payInfo.getDefalutPayType() == PayType.WEI_CHAT_PAY) {
			// Without the WeChat app only a toast is shown, and no signature is requested.
			if (!iwxapi.isWXAppInstalled()) {
				UI.showToast(this, "微信未安装,请安装微信");
			} else {
				new MyAsyncTask(this, WeixinpaySignature.class).run(args);
			}
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		// For either op, a result code other than 1 only shows the server's message.
		super.onPostExecute(op, result);
		if (op == AlipaySignature.class) {
			if (result.code == 1) {
				final String orderInfo = (String) result.obj;
				// payV2 blocks, so it runs off the main thread, and its Map result is posted to
				// handler instead of being used here.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> r = new PayTask(PayInfoActivity.this).payV2(orderInfo, true);
						handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, r));
					}
				}).start();
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == WeixinpaySignature.class) {
			if (result.code == 1) {
				// The row carries the prepay fields; packageValue is always the fixed
				// "Sign=WXPay".
				MyRow row = (MyRow) result.obj;
				PayReq req = new PayReq();
				req.appId = row.getString("appid");
				req.partnerId = row.getString("partnerid");
				req.prepayId = row.getString("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = row.getString("noncestr");
				req.timeStamp = row.getString("timestamp");
				req.sign = row.getString("sign");
				// Nothing returns here; the outcome comes back as the broadcast that wxReceiver
				// handles.
				iwxapi.sendReq(req);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	/**
	 * Returns RESULT_OK with the pay type's name under "PayTypeName" and closes the screen; for
	 * example, an Alipay success passes ALI_PAY's type name.
	 */
	private void paySuccess(String payTypeName) {
		Intent intent = new Intent();
		intent.putExtra("PayTypeName", payTypeName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wxReceiver);
	}
}
