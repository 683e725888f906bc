/*
 * Shows one shopping order's detail. initView fills data through testData, inflates a header with
 * the status, receiver and address, and binds the rows to GolfShoppingOrderDetailAdapter, which
 * renders the last row (addressRow) as the amount summary. doWork sends the pay button to
 * PurseChargeActivity with a fixed amount, and the logistics entry to TransportMsgActivity with
 * the order number.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingOrderDetailActivity extends BaseActivity {
	private MyData data;
	/**
	 * Summary row; testData sets it and doWork reads its OrderNo, so initView must run before any
	 * click.
	 */
	private MyRow addressRow;
	private GolfShoppingOrderDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_shopping_order_detail);
		initView();
		refreshData();
	}

	private void initView() {
		data = new MyData();
		testData();

		ListView listView = (ListView) findViewById(R.id.listView);
		// The header is added before setAdapter, because ListView on older Android versions
		// rejects headers added afterwards.
		listView.addHeaderView(View.inflate(this, R.layout.item_golf_shopping_order_detail_top, null));// 头部
		setEText(R.id.stutas, "待支付");
		setEText(R.id.name, getString(R.string.receiver) + "你的名字       13000000000");
		setEText(R.id.address, getString(R.string.receive_address) + "你家住哪");

		adapter = new GolfShoppingOrderDetailAdapter(this, data);
		listView.setAdapter(adapter);

	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
	}

	@Override
	public void doWork(View v) {
		super.doWork(v);
		switch (v.getId()) {
		case R.id.go_pay:
			Bundle b = new Bundle();
			b.putString("From", "pay");
			// Amount is passed as a string already formatted with two decimals.
			b.putString("Amount", "100.00");
			openIntent(PurseChargeActivity.class, R.string.pay, b);
			break;
		case R.id.transport_msg_ll:// 物流信息
			b = new Bundle();
			// addressRow is the last row in data, the same one the adapter shows as the summary.
			b.putString("orderId", addressRow.getString("OrderNo"));
			openIntent(TransportMsgActivity.class, R.string.delivery_address, b);
			break;
		}
	}

	private void testData() {
		// Twenty identical item rows come first and addressRow is appended after them, so data
		// holds 21 rows and the adapter treats index 20 as the summary.
		for (int i = 0; i < 20; i++) {
			MyRow row = new MyRow();
			row.put("Name", "经典巡回赛帽子");
			row.put("Color", "白色");
			row.put("Size", "XL");
			row.put("Amount", "400.00");
			row.put("Num", "5");
			data.add(row);
		}

		addressRow = new MyRow();
		addressRow.put("Name", "你的名字");
		addressRow.put("Mobile", "13000000001");
		addressRow.put("Address", "你家住哪");
		addressRow.put("is_default", "1");
		addressRow.put("ProAmount", "526.00");
		addressRow.put("RedAmount", "28.23");
		addressRow.put("TraAmount", "12.00");
		addressRow.put("OrderNo", "284949556659595");
		data.add(addressRow);

	}
}
