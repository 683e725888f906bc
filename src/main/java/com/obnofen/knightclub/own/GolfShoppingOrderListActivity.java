/*
 * Lists shopping orders under six status tabs, and each order carries its own nested item list.
 * onCreate fills data through testData, binds it to GolfShoppingOrderListAdapter and registers the
 * list with GetGolfOrderList; onPostExecute passes that operation's results to the adapter. The
 * cancel and pay buttons in each row hold their row position as a tag, which doWork reads back to
 * pick the row. Tapping a row opens GolfShoppingOrderDetailActivity with its OrderNo.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetGolfOrderList;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GolfShoppingOrderListActivity extends BaseActivity implements OnTabSelectListener, AdapterView.OnItemClickListener {
	Criteria criteria;
	/**
	 * Rows shown by listAdapter; doWork and onItemClick use positions as direct indexes into this
	 * list.
	 */
	MyData data;
	ListView golfOrderList;
	ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
	private CommonTabLayout commonTabLayout;
	/**
	 * Status code chosen by the tabs; it starts at 1, the code for tab 0.
	 */
	private int status = 1;
	GolfShoppingOrderListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_shopping_order);
		tabs.add(new MainTabEntity("全部", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("未出库", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("配送中", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("已签收", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("已完成", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("已取消", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		commonTabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
		commonTabLayout.setTabData(tabs);
		commonTabLayout.setOnTabSelectListener(this);
		criteria = new Criteria();
		golfOrderList = (ListView) findViewById(R.id.order_listView);
		data = new MyData();
		// Filled before the adapter is created, so the first bind already shows these rows.
		testData();
		listAdapter = new GolfShoppingOrderListAdapter(this, data);
		initList(golfOrderList, listAdapter, criteria, GetGolfOrderList.class);
		golfOrderList.setOnItemClickListener(this);
		status = 1;
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void onTabSelect(int position) {
		if (position == 0) {
			status = 1;
		} else if (position == 1) {
			status = 2;
		} else if (position == 2) {
			status = 3;
		} else if (position == 3) {
			status = 4;
		} else if (position == 4) {
			status = 5;
		}
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetGolfOrderList.class) {
			// On success the returned rows go to the adapter's addAll; otherwise the server
			// message is shown as a toast.
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				listAdapter.addAll(data);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// The tag is the Integer position that GolfShoppingOrderListAdapter stored on this
			// button in display.
			int pos = (Integer) v.getTag();
			MyRow row = data.get(pos);
			UI.showToast(this, "删除"+pos);
			break;
		case R.id.pay:
			pos = (Integer) v.getTag();
			row = data.get(pos);
			UI.showToast(this, "支付"+pos);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is used directly as an index into data.
		MyRow row = data.get(position);
		Bundle b = new Bundle();
		b.putString("OrderNo", row.getString("OrderNo"));
		openIntent(GolfShoppingOrderDetailActivity.class, R.string.product_order_detail, b);
	}

	private void testData() {

		// Builds ten orders with the same OrderNo. Each stores a nested MyData of two identical
		// items under the key item, which the adapter reads for its child list.
		for (int i = 0; i < 10; i++) {
			MyRow row = new MyRow();
			row.put("OrderNo", "2164646366565656");
			row.put("Status", "0");
			row.put("Name", "张三");
			row.put("Mobile", "13000000002");
			row.put("OrderDate", "2018-07-15T15:12:00");
			row.put("Num", "15");
			row.put("TotalAmount", "800.00");
			row.put("TraAmount", "400.00");
			MyData itemData = new MyData();
			for (int j = 0; j < 2; j++) {
				MyRow item = new MyRow();
				item.put("Name", "经典巡回赛帽子");
				item.put("Color", "白色");
				item.put("Size", "XL");
				item.put("Amount", "200.00");
				item.put("Num", "2");
				itemData.add(item);
			}
			row.put("item", itemData);
			data.add(row);
		}

	}
}
