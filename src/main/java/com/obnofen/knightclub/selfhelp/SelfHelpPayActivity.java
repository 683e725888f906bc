/*
 * Lets the user choose how to pay for an order and carries the payment through to a result. The
 * payInfo extra decides which payment rows are shown and which radio button starts checked;
 * without it, a default set for self-service ordering is built here. Stored-value and
 * membership-card rows open picker activities and complete when those return RESULT_OK. The pay
 * button starts a MyAsyncTask for the selected type, and onPostExecute either settles the payment,
 * launches the Alipay or WeChat SDK, or shows the server message. Every success path ends in
 * paySuccess, which returns RESULT_OK to the caller and closes the screen.
 */
package com.obnofen.knightclub.selfhelp;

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
import com.obnofen.knightclub.op.PerPaidPay;
import com.obnofen.knightclub.op.WeiXinPay;
import com.obnofen.knightclub.own.MemberCardActivity;
import com.obnofen.knightclub.own.MyPurseCradListActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

public class SelfHelpPayActivity extends BaseActivity {

	/**
	 * Request codes passed to openIntent for the two card pickers and matched again in
	 * onActivityResult.
	 */
	public static final int SIGN_BILL_REQUEST = 12583;
	public static final int ACCOUNT_PAY_REQUEST = 12582;
	/**
	 * Tags the Message that carries the Alipay result map, so mHandler can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Filled only for PayFrom.ZI_ZHU orders and otherwise left empty, but it is still forwarded to
	 * the card pickers and to PerPaidPay.
	 */
	private String playerId = "";// 根据支付类型来确定是否携带当前值

	/**
	 * Created in onCreate, then used to check that WeChat is installed and to send the PayReq.
	 */
	private IWXAPI iwxapi = null;
	/**
	 * Holds the amount, order id, source and currently chosen pay type, and is handed to the card
	 * pickers in their bundles.
	 */
	private PayInfo payInfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfhelp_pay);
		Bundle b = getIntent().getExtras();
		payInfo = (PayInfo) b.getSerializable("payInfo");
		//payInfo不为空，表示从外部传入值
		if (payInfo != null) {
			setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + payInfo.getOrderPrice());
			showHidePayTypes();
			setRadioCheck();
			// ZI_ZHU orders also carry the player to be charged, which is read from the same
			// extras.
			if (payInfo.getPayFrom().equals(PayFrom.ZI_ZHU)) {
				playerId = b.getString("playerId");
			}
		} else {//否则默认应用自助点单
			// The second setDefalutPayType call overwrites the first, so ALI_PAY starts selected.
			// ACCOUNT_PAY is not added to the list, so its row is hidden.
			payInfo = new PayInfo();
			ArrayList<PayType> payTypes = new ArrayList<>();
			payInfo.setDefalutPayType(PayType.ACCOUNT_PAY);
			payInfo.setDefalutPayType(PayType.ALI_PAY);
			payTypes.add(PayType.SIGN_BILL);
			payTypes.add(PayType.WEI_CHAT_PAY);
			payTypes.add(PayType.ALI_PAY);
			payInfo.setPayTypes(payTypes);
			showHidePayTypes();
			setRadioCheck();

		}

		// 微信支付
		iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
		// WeChat reports its outcome through an action.finishWXPay broadcast. The receiver is
		// registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finishWXPay");
		registerPayResultReceiver(mWXBroadcastReceiver, intentFilter);

	}

	/**
	 * Each of the four rows is shown only when its type is in payInfo's list, so the user can only
	 * tap the types that are offered.
	 */
	private void showHidePayTypes() {
		ArrayList<PayType> payTypes = payInfo.getPayTypes();
		if (payTypes.contains(PayType.ACCOUNT_PAY)) {
			show(R.id.ll_account_pay);
		} else {
			hide(R.id.ll_account_pay);
		}
		if (payTypes.contains(PayType.SIGN_BILL)) {
			show(R.id.ll_sign_bill);
		} else {
			hide(R.id.ll_sign_bill);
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
	public void doWork(View v) {

		// The card rows open a picker for a result, the WeChat and Alipay rows only change the
		// selection, and tv_pay starts payment with whatever type is currently selected.
		switch (v.getId()) {
		case R.id.ll_account_pay:
			Bundle ba = new Bundle();
			ba.putSerializable("payInfo", payInfo);
			ba.putString("playerId", playerId);
			// The picker receives payInfo and playerId, and a RESULT_OK coming back from it counts
			// as a completed payment in onActivityResult.
			openIntent(MyPurseCradListActivity.class, "选择储值卡", ba, ACCOUNT_PAY_REQUEST);
			break;
		case R.id.ll_sign_bill:
			Bundle bs = new Bundle();
			bs.putSerializable("payInfo", payInfo);
			bs.putString("playerId", playerId);
			openIntent(MemberCardActivity.class, "选择会籍卡", bs, SIGN_BILL_REQUEST);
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
			hideSoftKeyboard();
			doPay();
			break;
		}
	}

	/**
	 * 设置焦点在输入框,隐藏键盘
	 *
	 * @param v
	 */
	private void setHiteKeyboard(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.requestFocusFromTouch();
		hideSoftKeyboard();
	}

	/**
	 * Checks the radio button of the selected pay type and unchecks the other three, so exactly
	 * one of the four shows as chosen.
	 */
	private void setRadioCheck() {

		RadioButton yue_pay = (RadioButton) findViewById(R.id.yue_pay);
		RadioButton guazhang_pay = (RadioButton) findViewById(R.id.gua_zhang_pay);
		RadioButton weipay = (RadioButton) findViewById(R.id.weipay);
		RadioButton alipay = (RadioButton) findViewById(R.id.alipay);

		// Switching on an enum needs a non-null value, so payInfo must already hold a pay type
		// when this runs.
		PayType payType = payInfo.getDefalutPayType();
		switch (payType) {
		case ACCOUNT_PAY:
			yue_pay.setChecked(true);
			guazhang_pay.setChecked(false);
			weipay.setChecked(false);
			alipay.setChecked(false);
			payInfo.setDefalutPayType(PayType.ACCOUNT_PAY);
			break;

		case SIGN_BILL:
			guazhang_pay.setChecked(true);
			weipay.setChecked(false);
			yue_pay.setChecked(false);
			alipay.setChecked(false);
			break;
		case WEI_CHAT_PAY:
			weipay.setChecked(true);
			yue_pay.setChecked(false);
			guazhang_pay.setChecked(false);
			alipay.setChecked(false);
			break;
		case ALI_PAY:
			alipay.setChecked(true);
			yue_pay.setChecked(false);
			guazhang_pay.setChecked(false);
			weipay.setChecked(false);
			break;
		}
	}

	/**
	 * 根据是哪种支付,发起不同的请求
	 */
	private void doPay() {
		PayType payType = payInfo.getDefalutPayType();
		switch (payType) {
		case ACCOUNT_PAY:
			User user = User.getIn();
			// Charges the first stored-value card held by the signed-in User, so at least one such
			// card must already be loaded.
			String cardNo = user.getMemValueCards().get(0).getString("CardNo");
			new MyAsyncTask(this, PerPaidPay.class).run(playerId, cardNo, payInfo.getOrderPrice());
			break;
		case SIGN_BILL:
			break;
		case WEI_CHAT_PAY:
			doWeiXinPay();
			break;
		// Alipay first needs a signed order string from the server. The AliPay task delivers it to
		// onPostExecute, which then calls aliPay.
		case ALI_PAY:
			/**
			 * 由app发起支付请求.
			 */
			new MyAsyncTask(this, AliPay.class).run(payInfo.getOrderId(), payInfo.getOrderPrice(),
					payInfo.getPayFrom().getCode());
			break;
		}
	}

	/**
	 * 微信支付
	 */
	private void doWeiXinPay() {

		// When WeChat is not installed, no server request is made and the user only sees a toast.
		if (!iwxapi.isWXAppInstalled()) {
			UI.showToast(this, "微信未安装,请安装微信");
		} else {
			// The server's answer comes back in onPostExecute, where the PayReq fields are filled
			// from it.
			new MyAsyncTask(this, WeiXinPay.class).run(payInfo.getOrderId(), payInfo.getOrderPrice(),
					payInfo.getPayFrom().getCode());
		}
	}

	/**
	 * 支付宝支付业务
	 */
	public void aliPay(final String orderInfo) {

		// payV2 waits until the user leaves the Alipay flow. Its result map goes back to mHandler
		// as a SDK_PAY_FLAG message, so the toast and paySuccess run on the handler's thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(SelfHelpPayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Uses the looper of the thread that constructs the activity, and acts only on SDK_PAY_FLAG
	 * messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单已真实的支付成功，商户可以根据自己业务进行后续操作
					UI.showToast(SelfHelpPayActivity.this, "支付成功");
					paySuccess();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					UI.showToast(SelfHelpPayActivity.this, "支付失败!");
				}
				break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * errCode is -1 when the extra is missing, so an absent code counts as failure. Only 0 leads
	 * to paySuccess.
	 */
	private BroadcastReceiver mWXBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finishWXPay")) {
				int errCode = intent.getIntExtra("errCode", -1);
				if (errCode == 0) {
					UI.showToast(SelfHelpPayActivity.this, "支付成功");
					paySuccess();
				} else {
					UI.showToast(SelfHelpPayActivity.this, "支付失败");
				}
			}
		}
	};

	private void showEditAmount(View v) {
		setEText(R.id.text2_else, "");
		findViewById(R.id.text2_else).clearFocus();
		show(R.id.text_else);
		hide(R.id.text2_else);
		setHiteKeyboard(v);
	}

	/**
	 * Dispatches on the operation that finished: AliPay yields an order string for the SDK,
	 * PerPaidPay settles the payment directly, and WeiXinPay yields a row of request fields. On
	 * any failure the server message is shown and the screen stays open.
	 */
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == AliPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				// 调用支付宝支付
				String orderInfo = (String) result.obj;
				aliPay(orderInfo);

			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == PerPaidPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				UI.showToast(this, result.msg);
				paySuccess();

			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == WeiXinPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				/**
				 * 微信支付
				 */
				MyRow row = (MyRow) result.obj;
				// 调用微信支付
				PayReq payReq = new PayReq();
				payReq.appId = row.getString("appid");
				payReq.nonceStr = row.getString("noncestr");
				payReq.prepayId = row.getString("prepayid");
				// packageValue is a fixed literal, unlike the other fields, which are all copied
				// from the server row.
				payReq.packageValue = "Sign=WXPay";
				payReq.partnerId = row.getString("partnerid");
				payReq.sign = row.getString("sign");
				payReq.timeStamp = row.getString("timestamp");
				// sendReq hands control to the WeChat app, and the outcome returns through the
				// action.finishWXPay broadcast, not here.
				iwxapi.sendReq(payReq);

			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// Catching and logging it lets onDestroy finish normally.
		try {
			unregisterReceiver(mWXBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			logd("unregisterWXReceiver", e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both card pickers report success with RESULT_OK. Any other result code, such as a
		// cancel, leaves this screen open for another choice.
		if (requestCode == SIGN_BILL_REQUEST && resultCode == RESULT_OK) {

			paySuccess();

		} else if (requestCode == ACCOUNT_PAY_REQUEST && resultCode == RESULT_OK) {// 消费列表成功消费账户储值卡
			paySuccess();
		}

	}

	/**
	 * 支付成功
	 */
	private void paySuccess() {
		// RESULT_OK tells the calling screen that the order is paid.
		setResult(RESULT_OK);
		finish();
	}

}
