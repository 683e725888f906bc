/*
 * Shows one banquet booking and lets the user cancel it while it is unconfirmed. onCreate reads
 * "OrderNo" and starts GetBanquetInfo; the returned row goes to bindOrderInfo, which fills the
 * views and records orderStatus. For status 0, the cancel tap opens a confirmation dialog of type
 * 12, and confirming it runs CanaelBanquet for the same order number. A GetClubCode result fills
 * the notes view.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CanaelBanquet;
import com.obnofen.knightclub.op.GetBanquetInfo;
import com.obnofen.knightclub.op.GetClubCode;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;

public class BanquetOrderDetailActivity extends BaseActivity {
	private String orderNo = "";
	private int orderStatus = 0;
	private String StartTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banquet_order_detail);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; with none, getExtras returns null and this line throws.
		orderNo = extras.getString("OrderNo");// 获取传来的订单编号
		new MyAsyncTask(this, GetBanquetInfo.class).run(orderNo);

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetBanquetInfo.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				bindOrderInfo((MyRow) result.obj);
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == CanaelBanquet.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				orderStatus = 9;
				setEText(R.id.tv_golf_order_status, "\u5df2\u53d6\u6d88");
				hide(R.id.tv_cancel);
				UI.showToast(BanquetOrderDetailActivity.this, "\u53d6\u6d88\u6210\u529f");
				finish();
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == GetClubCode.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				setEText(R.id.tv_appoint_notes, (String) result.obj);
			}
		}
	}

	/**
	 * Statuses 0, 1, 3 and 9 each get a fixed label; any other code leaves the status text as it
	 * was. The cancel button is hidden first and shown again only for status 0.
	 */
	private void bindOrderInfo(MyRow row) {
		// 是否显示取消按钮
		int status = row.getInt("Status");
		orderStatus = status;

		hide(R.id.tv_cancel);
		if (status == 0) {
			show(R.id.tv_cancel);

			setEText(R.id.tv_golf_order_status, "\u5f85\u786e\u8ba4");
		} else if (status == 1) {

			setEText(R.id.tv_golf_order_status, "\u9884\u7ea6\u6210\u529f");
		} else if (status == 3) {

			setEText(R.id.tv_golf_order_status, "\u5df2\u5b8c\u6210");
		} else if (status == 9) {
			setEText(R.id.tv_golf_order_status, "\u5df2\u53d6\u6d88");
		}
		// 订单号
		setEText(R.id.tv_golf_order_no, orderNo);
		// The server puts "T" between date and time, and it is replaced with a space before
		// formatting.
		setEText(R.id.tv_golf_order_time, U.getMDate(row.getString("CreateDate").replace("T", " ")));// 订单时间
		setEText(R.id.tv_appoint_name, row.getString("OrderName"));// 预约名称
		setEText(R.id.tv_golf_contact_people, row.getString("Name"));// 联系人姓名
		setEText(R.id.tv_golf_contact_mobile, row.getString("MobileNo"));// 联系人手机号码
		StartTime = row.getString("OrderStartTime").replace("T", " ");// 预约开始时间
		setEText(R.id.tv_golf_play_date, U.getDDate(row.getString("OrderDate").replace("T", " ")));// 预约日期
		// 预约开始时间和预约结束时间
		setEText(R.id.tv_golf_play_time,
				U.getHMDate(row.getString("OrderStartTime").split("T")[1]) + getString(R.string.time_line)
						+ U.getHMDate(row.getString("OrderEndTime").split("T")[1]));
		setEText(R.id.tv_booking_num, row.getString("PersonNum") + "\u4eba");// 预约人数
		setEText(R.id.remark, row.getString("Remarks"));
	}

	@Override
	public void doWork(View view) {
		super.doWork(view);
		switch (view.getId()) {
		case R.id.tv_cancel:
			// The dialog is offered only for status 0. Type 12 is the value processDialogOK checks
			// to recognise this confirmation.
			if (orderStatus == 0) {
				UI.showOKCancel(this, 12, "\u786e\u5b9a\u53d6\u6d88\u8ba2\u5355\u5417?", "\u63d0\u793a", new Object());
			}
			break;
		case R.id.tv_contact_kefu:
			openIntent(FeedBackListActivity.class, "\u54a8\u8be2");

			break;

		default:
			break;
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 12) {// 取消订单
			new MyAsyncTask(this, CanaelBanquet.class).run(orderNo);
		}
	}
}
