/*
 * Shows the user's dish orders in a list and handles the cancel and pay buttons on each row.
 * onResume and refreshData load the list by running the DinnerOrderList operation through
 * MyAsyncTask with the criteria's page index and size. onPostExecute turns an empty payload into
 * an empty MyData, adds the rows to the adapter and shows either the list or the empty view. A
 * cancel tap opens a confirmation dialog; its OK runs CancelDinner, and a successful cancel
 * reloads the list. A pay tap builds a PayInfo and opens DishPayActivity.
 */
package com.obnofen.knightclub.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CancelDinner;
import com.obnofen.knightclub.op.DinnerOrderList;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class DishOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView list;
	DishOrderListAdapter listAdapter;
	/**
	 * Collection handed to the adapter at creation; doWork and onItemClick read rows from it by
	 * list position.
	 */
	MyData data;
	Criteria criteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_order_list);
		criteria = new Criteria();
		list = (ListView) findViewById(R.id.order_list);
		data = new MyData();
		listAdapter = new DishOrderListAdapter(this, data);
		initList(list, listAdapter, criteria, DinnerOrderList.class);
		list.setOnItemClickListener(this);
		addEmptyView(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData(true, DinnerOrderList.class);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, DinnerOrderList.class).run(criteria.PageIndex, criteria.PageSize);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == DinnerOrderList.class) {
			Object object = result.obj;
			// The payload may be missing, JSON null, or a value that prints as "null"; each case
			// is replaced by an empty MyData before the base class sees the result, so the cast
			// and addAll below get a collection rather than null.
			if (object == null || object.toString().equals("null") || object == JSONObject.NULL) {
				result.obj = new MyData();
			}
		}
		super.onPostExecute(op, result);
		if (op == DinnerOrderList.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				listAdapter.addAll(data);
				// An empty adapter after adding means there are no orders, so the empty view takes
				// the list's place.
				if (listAdapter.getCount() < 1) {
					show(R.id.emptyview);
					list.setVisibility(View.GONE);
				} else {
					hide(R.id.emptyview);
					list.setVisibility(View.VISIBLE);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == CancelDinner.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				// Reloads with the same call onResume makes, so the cancelled order shows its new
				// status.
				refreshData(true,DinnerOrderList.class);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View view) {
		// The position comes from the tag that DishOrderListAdapter.display puts on each row
		// button, so a tapped button resolves to the row it was drawn for.
		int pos = (Integer) view.getTag();
		MyRow row = data.get(pos);
		switch (view.getId()) {
		case R.id.btn_cancel:
			// Dialog type 0 marks the cancel confirmation; the row rides along as the dialog tag
			// and comes back in processDialogOK.
			UI.showOKCancel(this, 0, "确认取消订单？", "提示", row);
			break;
		case R.id.btn_to_pay:
			toPay(pos);
			break;
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Type 0 matches the cancel dialog opened in doWork; the order's "Id" is sent to
		// CancelDinner, and its result is handled in onPostExecute.
		if (type == 0) {
			MyRow row = (MyRow) tag;
			new MyAsyncTask(this, CancelDinner.class).run(row.getString("Id"));
		}
	}

	/**
	 * Offers card, WeChat and Alipay with Alipay preselected, uses the row's "OrderNo" as the
	 * payment order id and "Amount" as the price, and passes everything under the "payInfo" key
	 * that DishPayActivity reads; DISH_ORDER picks the dish payment tip there.
	 */
	private void toPay(int pos) {
		MyRow row = listAdapter.getItem(pos);
		PayInfo payInfo = new PayInfo();
		payInfo.setDefalutPayType(PayType.ALI_PAY);
		ArrayList<PayType> payTypes = new ArrayList<>();
		payTypes.add(PayType.RECORD_CARD_PAY);
		payTypes.add(PayType.WEI_CHAT_PAY);
		payTypes.add(PayType.ALI_PAY);
		payInfo.setPayTypes(payTypes);
		payInfo.setPayFrom(PayFrom.DISH_ORDER);
		payInfo.setOrderId(row.getString("OrderNo"));
		payInfo.setOrderPrice(row.getDouble("Amount"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("payInfo", payInfo);
		openIntent(DishPayActivity.class, "支付", bundle);
	}

	/**
	 * Appends eleven sample rows to data; the row at index 2 gets status 1 and every other row
	 * status 0.
	 */
	private void testDate() {
		for (int i = 0; i < 11; i++) {
			MyRow row = new MyRow();
			row.put("OrderNo", "4455547875365353432");
			row.put("Title", "凤爪凤爪凤爪凤爪凤爪凤爪" + i);
			row.put("OrderDate", "2018-07-25T12:16:35");
			if (i == 2) {
				row.put("Status", "1");
			} else {
				row.put("Status", "0");
			}
			row.put("Amount", "263.55");
			row.put("Num", "2");
			data.add(row);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyRow row = data.get(position);
		Bundle bundle = new Bundle();
		// The row is passed as a Gson JSON string under "Row", not as the row object itself.
		bundle.putSerializable("Row", new Gson().toJson(row));
		openIntent(DishOrderDetailActivity.class, "订单详情", bundle);
	}
}
