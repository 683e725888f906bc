/*
 * Takes payment for an order by Alipay, WeChat Pay or a recorded card, based on the PayInfo passed
 * in the intent. For Alipay or WeChat, the pay tap first runs the AliPay or WeiXinPay operation
 * through MyAsyncTask to get payment data for the order. onPostExecute then either runs the Alipay
 * SDK on a worker thread, whose result returns through mHandler, or sends a PayReq to the WeChat
 * API, whose outcome arrives as an "action.finishWXPay" broadcast. Card payment happens in
 * DishRecordCardActivity and reports back through onActivityResult. All three success paths end in
 * paySuccess, which returns the pay type name to the caller and finishes.
 */
package com.obnofen.knightclub.order;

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
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.aliapi.PayResult;
import com.obnofen.knightclub.op.AliPay;
import com.obnofen.knightclub.op.WeiXinPay;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

public class DishPayActivity extends BaseActivity {

	/**
	 * SDK_PAY_FLAG tags the handler message that carries the Alipay result; RECORD_PAY_REQUEST is
	 * the request code for the card screen and is matched in onActivityResult.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int RECORD_PAY_REQUEST = 1564;

	private PayInfo payInfo;

	/**
	 * 微信支付api
	 */
	private IWXAPI iwxapi = null;
	/**
	 * errCode falls back to -1 when the extra is absent, so a broadcast without it counts as a
	 * failure; only 0 is success.
	 */
	private BroadcastReceiver mWXBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finishWXPay")) {
				int errCode = intent.getIntExtra("errCode", -1);
				if (errCode == 0) {
					UI.showToast(DishPayActivity.this, "支付成功");
					paySuccess(PayType.WEI_CHAT_PAY.getTypeName());
				} else {
					UI.showToast(DishPayActivity.this, "支付失败");
				}
			}
		}
	};
	
	/**
	 * Built in a field initializer, so it is tied to the main thread's looper; handleMessage can
	 * then show toasts and finish the activity even though the Alipay result is posted from a
	 * worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SDK_PAY_FLAG:{
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					UI.showToast(DishPayActivity.this, "支付成功");
					paySuccess(PayType.ALI_PAY.getTypeName());
				} else {
					UI.showToast(DishPayActivity.this, "支付失败!");
				}
				break;
			}

			default:
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_pay);
		
		// getExtras() must not be null here. Without a "payInfo" entry, a default offering all
		// three types with Alipay preselected is built, but the amount text, the row visibility
		// and the radio state are not set up.
		payInfo = (PayInfo) getIntent().getExtras().getSerializable("payInfo");
		if (payInfo != null) {
			// 设置各种支付需要的金额
			setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + payInfo.getOrderPrice());
			// 设置什么支付显示
			showHidePayTypes();
			setRadioCheck();
		} else {
			payInfo = new PayInfo();
			ArrayList<PayType> payTypes = new ArrayList<>();
			payInfo.setDefalutPayType(PayType.ALI_PAY);
			payTypes.add(PayType.RECORD_CARD_PAY);
			payTypes.add(PayType.WEI_CHAT_PAY);
			payTypes.add(PayType.ALI_PAY);
			payInfo.setPayTypes(payTypes);
		}

		// The tip text depends on where the payment started; any other source keeps the layout's
		// own text.
		if (payInfo.getPayFrom().equals(PayFrom.PACKAGE_BUY)) {
			setEText(R.id.tv_pay_tip, getString(R.string.packge_pay_tips));
		} else if (payInfo.getPayFrom().equals(PayFrom.DISH_ORDER)) {
			setEText(R.id.tv_pay_tip, getString(R.string.dish_pay_tips));
		}
		// The WeChat API is created and registered once here; doWeiXinPay's install check and the
		// sendReq in onPostExecute both use it.
		iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");

		// Registered here and unregistered in onDestroy; this receiver is the only way the WeChat
		// result reaches this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finishWXPay");
		this.registerPayResultReceiver(mWXBroadcastReceiver, intentFilter);
	}

	/**
	 * Each payment row is shown only when its type is in the PayInfo's list and is hidden
	 * otherwise.
	 */
	private void showHidePayTypes() {
		ArrayList<PayType> payTypes = payInfo.getPayTypes();
		if (payTypes.contains(PayType.RECORD_CARD_PAY)) {
			show(R.id.ll_card_pay);
		} else {
			hide(R.id.ll_card_pay);
		}

		if (payTypes.contains(PayType.WEI_CHAT_PAY)) {
			show(R.id.ll_weichat_pay);
		} else {
			hide(R.id.ll_weichat_pay);
		}
		if (payTypes.contains(PayType.ALI_PAY)) {
			show(R.id.ll_alipay);
		} else {
			hide(R.id.ll_alipay);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the card screen counts as paid; if that screen is backed out of, the
		// user stays here to choose again.
		if (resultCode == RESULT_OK) {
			if (requestCode == RECORD_PAY_REQUEST) {
				paySuccess(PayType.RECORD_CARD_PAY.getTypeName());
			}
		}
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.ll_alipay:
			payInfo.setDefalutPayType(PayType.ALI_PAY);
			setRadioCheck();
			break;
		case R.id.ll_card_pay:
			// Tapping the card row does not change the selected type; it opens the card screen at
			// once with the order id and waits for its result.
			Bundle bundle = new Bundle();
			bundle.putString("orderId", payInfo.getOrderId());
			openIntent(DishRecordCardActivity.class, "记录消费卡", bundle, RECORD_PAY_REQUEST);
			break;
		case R.id.ll_weichat_pay:
			payInfo.setDefalutPayType(PayType.WEI_CHAT_PAY);
			setRadioCheck();
			break;
		case R.id.tv_pay:
			hideSoftKeyboard();
			doPay();
			break;
		}
	}

	/**
	 * ACCOUNT_PAY and SIGN_BILL clear both radios. RECORD_CARD_PAY has no case, so neither radio
	 * changes for it.
	 */
	private void setRadioCheck() {
		RadioButton weipay = (RadioButton) findViewById(R.id.weipay);
		RadioButton alipay = (RadioButton) findViewById(R.id.alipay);
		
		PayType payType = payInfo.getDefalutPayType();
		switch (payType) {
		case ACCOUNT_PAY:
			weipay.setChecked(false);
			alipay.setChecked(false);
			payInfo.setDefalutPayType(PayType.ACCOUNT_PAY);
			break;
		case SIGN_BILL:
			weipay.setChecked(false);
			alipay.setChecked(false);
			break;
		case WEI_CHAT_PAY:
			weipay.setChecked(true);
			alipay.setChecked(false);
			break;
		case ALI_PAY:
			alipay.setChecked(true);
			weipay.setChecked(false);
			break;
		}
	}

	/**
	 * 调起对应的支付方式，现在只包括微信和支付宝
	 */
	private void doPay() {
		// Only WEI_CHAT_PAY and ALI_PAY start a payment; ACCOUNT_PAY and SIGN_BILL return without
		// doing anything.
		PayType payType = payInfo.getDefalutPayType();
		switch (payType) {
		case ACCOUNT_PAY:
			break;
		case SIGN_BILL:
			break;
		case WEI_CHAT_PAY:
			doWeiXinPay();
			break;
		case ALI_PAY:
			// Sends the order id, price and payment source code; the Alipay order string comes
			// back in onPostExecute.
			new MyAsyncTask(this, AliPay.class).run(payInfo.getOrderId(), payInfo.getOrderPrice(),
					payInfo.getPayFrom().getCode());
			break;
		}
	}

	private void doWeiXinPay() {
		// Checks that WeChat is installed before asking the server for payment data, so nothing is
		// requested when no app could open it.
		if (!iwxapi.isWXAppInstalled()) {
			UI.showToast(DishPayActivity.this, "微信未安装,请安装微信");
		} else {
			new MyAsyncTask(this, WeiXinPay.class).run(payInfo.getOrderId(), payInfo.getOrderPrice(),
					payInfo.getPayFrom().getCode());
		}
	}

	public void aliPay(final String orderInfo) {

		// payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
		// map to mHandler tagged with SDK_PAY_FLAG.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(DishPayActivity.this);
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

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == AliPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				String orderInfo = (String) result.obj;
				aliPay(orderInfo);
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == WeiXinPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyRow row = (MyRow) result.obj;

				// Copies the server row's fields into the request; packageValue is the fixed
				// "Sign=WXPay" value that WeChat app payment expects. The outcome returns later
				// through the broadcast receiver.
				PayReq payReq = new PayReq();
				payReq.appId = row.getString("appid");
				payReq.nonceStr = row.getString("noncestr");
				payReq.prepayId = row.getString("prepayid");
				payReq.packageValue = "Sign=WXPay";
				payReq.partnerId = row.getString("partnerid");
				payReq.timeStamp = row.getString("timestamp");
				payReq.sign = row.getString("sign");
				iwxapi.sendReq(payReq);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	/**
	 * 支付请求成功通知
	 * 
	 * @param payType
	 */
	private void paySuccess(String payType) {
		// 支付成功返回
		Intent intent = new Intent();
		// The caller reads the pay type under "PayTypeName" along with RESULT_OK.
		intent.putExtra("PayTypeName", payType);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is caught and logged so destruction still completes.
		try {
			unregisterReceiver(mWXBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			logd("unregisterWXReceiver", e.toString());
		}
	}
}
