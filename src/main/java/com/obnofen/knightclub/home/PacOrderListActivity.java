/*
 * Lists the signed-in user's package orders and runs cancel, pay, refund and verify actions on
 * them. Rows are fetched page by page with PackageOrderList for User.getIn().getUserId(), and the
 * adapter tags each action button with its row position so doWork can find the row. Cancel and
 * refund go through a confirm dialog whose type, 50 or 51, and tagged row come back in
 * processDialogOK, which starts PackageCanael or Refund; on success the list is reloaded through
 * refreshData(true, PackageOrderList.class). Pay opens DishPayActivity for a result and reloads on
 * RESULT_OK, and verify shows the order's code in a bottom popup while the screen is dimmed.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.PackageCanael;
import com.obnofen.knightclub.op.PackageOrderList;
import com.obnofen.knightclub.op.Refund;
import com.obnofen.knightclub.order.DishPayActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.ArrayList;

public class PacOrderListActivity extends BaseActivity implements PopupWindow.OnDismissListener {
	ListView listView;
	PacOrderListAdapter adapter;	
	Criteria criteria;
	/**
	 * Latest verification popup; null until the first one is shown, and the close button dismisses
	 * it.
	 */
	PopupWindow popupWindow;
	
	/**
	 * Matched in onActivityResult to reload after a successful payment.
	 */
	private final int PAY_REQUEST = 1562;
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Messages 150 and 151 both reload the order list; returning false lets the Handler's
			// own handleMessage run as well.
			if(msg.what == 150){
				refreshData(true, PackageOrderList.class);
			}else if(msg.what == 151){
				refreshData(true, PackageOrderList.class);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_order_list);
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new PacOrderListAdapter(this, new MyData());		
		criteria = new Criteria();
		initList(listView, adapter, criteria, PackageOrderList.class);
		addEmptyView(listView);
		refreshData();
	}
	
	@Override
	public void refreshData() {
		super.refreshData();
		
		// The user id comes first, then page index and page size.
		new MyAsyncTask(this, PackageOrderList.class).run(User.getIn().getUserId(), criteria.PageIndex, criteria.PageSize);
	}
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		
		if(op == PackageOrderList.class){
			if(result.code == BRT.SUCCESS.getCode()){
				MyData data = (MyData) result.obj;
				adapter.addAll(data);
			}
		}else if(op == PackageCanael.class){
			if(result.code == BRT.SUCCESS.getCode()){
				UI.showToast(this, "取消成功");
				// On success the list is reloaded so the row shows its new status; failures show
				// the server message instead.
				refreshData(true, PackageOrderList.class);
			}else{
				UI.showToast(this, result.msg);
			}
		}else if(op == Refund.class){
			if(result.code == BRT.SUCCESS.getCode()){
				refreshData(true, PackageOrderList.class);
			}else{
				UI.showToast(this, result.msg);
			}
		}
	}
	
	@Override
	public void doWork(View view) {
		super.doWork(view);
		int position = 0;
		
		// Every action button carries an Integer position tag set by the adapter; the close button
		// has none, so it is skipped before the cast, and any other untagged view would make the
		// unboxing throw.
		if(view.getId() != R.id.close)
			position = (Integer) view.getTag();
		
		switch (view.getId()) {
		case R.id.tv_action_cancel:
			// Dialog type 50 marks a cancel; the row travels as the tag and returns in
			// processDialogOK.
			UI.showOKCancel(this, 50, "确认取消该订单吗?", "提示", adapter.getItem(position));
			break;
		case R.id.tv_action_pay:
			toPay(adapter.getItem(position));
			break;
		case R.id.tv_action_refused:
			UI.showOKCancel(this, 51, "确认退款吗?", "提示", adapter.getItem(position));
			break;
		case R.id.tv_action_verify:
			showPopWindow(view, adapter.getItem(position).getString("VerificationCode"));
			break;
		case R.id.close:
			if(popupWindow!=null)
				popupWindow.dismiss();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		
		// 50 cancels and 51 refunds; other dialog types are left to the base class.
		if(type == 50){
			toCancel((MyRow) tag);
		}else if(type == 51){
			toRefund((MyRow) tag);
		}
	}
	
	private void toRefund(MyRow row){
		
		String orderNo = row.getString("OrderNo");
		// The refund is keyed by the order number together with the package-purchase pay source
		// code.
		new MyAsyncTask(this, Refund.class).run(PayFrom.PACKAGE_BUY.getCode(), orderNo);
	}
	
	private void toCancel(MyRow row){
		
		String id = row.getString("ID");
		
		// Cancelling uses the row's ID, while refund and pay use OrderNo.
		new MyAsyncTask(this, PackageCanael.class).run(id);
	}
	
	private void toPay(MyRow row){
		
		PayInfo payInfo = new PayInfo();
		payInfo.setDefalutPayType(PayType.ALI_PAY);
		ArrayList<PayType> payTypes = new ArrayList<>();
		payTypes.add(PayType.WEI_CHAT_PAY);
		payTypes.add(PayType.ALI_PAY);
		payInfo.setPayTypes(payTypes);
		// Paying from the list uses the row's stored Price as the order total, with the same pay
		// types and default as the detail screen.
		payInfo.setOrderId(row.getString("OrderNo"));
		payInfo.setOrderPrice(row.getDouble("Price"));
		payInfo.setPayFrom(PayFrom.PACKAGE_BUY);
		Bundle bundle = new Bundle();
		bundle.putSerializable("payInfo", payInfo);
		openIntent(DishPayActivity.class, "支付", bundle, PAY_REQUEST);
	}
	
	/** 展示核销码 */
	private void showPopWindow(View v, String verifyNo){
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.pac_verify_popwindow, null);
		
		//content
		TextView textView = (TextView) popupWindowView.findViewById(R.id.tv_verify_no);
		textView.setText(verifyNo);
		
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// INPUT_METHOD_NEEDED lets the soft keyboard appear alongside the focusable popup.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// The dim layer is shown before the popup; onDismiss hides it.
		setBackgroundBlack(0);
		//添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		popupWindow.setOnDismissListener(this);
		
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		
	}

	@Override
	public void onDismiss() {
		setBackgroundBlack(1);
	}
	
	public void setBackgroundBlack(int what){
		
		// Fade in and fade out, each over 500 ms, for the dimming layer.
		AlphaAnimation showAction = new AlphaAnimation(0.0f, 1.0f);
		showAction.setDuration(500);
		AlphaAnimation hideAction = new AlphaAnimation(1.0f, 0.0f);
		hideAction.setDuration(500);
		
		View view = findViewById(R.id.all_choice_layout);
		switch(what){
		case 0:
			view.startAnimation(showAction);
			show(R.id.all_choice_layout);
			break;
		case 1:
			view.startAnimation(hideAction);
			hide(R.id.all_choice_layout);
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed payments leave the list as it is.
		if(requestCode == PAY_REQUEST && resultCode == RESULT_OK){
			refreshData(true, PackageOrderList.class);
		}
	}




}
