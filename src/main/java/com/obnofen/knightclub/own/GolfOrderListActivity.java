/*
 * Shows the user's golf orders in a tabbed list. Each tab selects a numeric status. refreshData
 * runs GetGolfOrderList in the background with that status, the shared criteria and the current
 * user id, and onPostExecute passes the returned rows to the adapter. onCreate wires the tabs,
 * list, criteria and adapter before the first refresh, so status is set before refreshData reads
 * it. Tapping a row opens GolfOrderDetailActivity with that row's OrderNo.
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
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GolfOrderListActivity extends BaseActivity implements OnTabSelectListener, AdapterView.OnItemClickListener {
	/**
	 * The same Criteria instance is given to initList and to every GetGolfOrderList run.
	 */
	Criteria criteria;
	MyData golfListData;
	ListView golfOrderList;
	ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
	private CommonTabLayout commonTabLayout;
	/**
	 * Status code sent with each request; it starts at 1, the code for tab 0.
	 */
	private int status = 1;
	GolfOrderListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_order);
		tabs.add(new MainTabEntity("已确认", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("已登记", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("已取消", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("全部", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		commonTabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
		commonTabLayout.setTabData(tabs);
		commonTabLayout.setOnTabSelectListener(this);
		criteria = new Criteria();
		golfOrderList = (ListView) findViewById(R.id.order_listView);
		golfListData = new MyData();
		listAdapter = new GolfOrderListAdapter(this, golfListData);
		initList(golfOrderList, listAdapter, criteria, GetGolfOrderList.class);
		addEmptyView(golfOrderList);
		golfOrderList.setOnItemClickListener(this);
		status = 1;
		// The first load uses status 1, which matches the first tab that CommonTabLayout shows as
		// current.
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Arguments are passed by position as status, criteria and user id; the result comes back
		// later in onPostExecute, matched by GetGolfOrderList.class.
		new MyAsyncTask(this, GetGolfOrderList.class).run(status, criteria, User.getIn().getUserId());
	}

	@Override
	public void onTabSelect(int position) {
		// Tab positions map to status codes 0→1, 1→2, 2→9 and 3→4, so choosing the third tab sends
		// 9; any other position leaves status unchanged.
		if (position == 0) {
			status = 1;
		} else if (position == 1) {
			status = 2;
		} else if (position == 2) {
			status = 9;
		} else if (position == 3) {
			status = 4;
		}
		// Reloads through the base class's two-argument refreshData, not the no-argument override
		// above.
		refreshData(true, GetGolfOrderList.class);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The check keeps this handler limited to clicks from the order list view.
		if (parent.getId() == R.id.order_listView) {
			MyRow row = listAdapter.getItem(position);
			Bundle b = new Bundle();
			// Only the order number is passed to the detail screen.
			b.putString("OrderNo", row.getString("OrderNo"));
			openIntent(GolfOrderDetailActivity.class, "订单详情", b);
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Results from other operations are left to the base class.
		if (op == GetGolfOrderList.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				// On success the returned MyData goes to the adapter's addAll; on failure the
				// server message is shown as a toast and the list is left unchanged.
				listAdapter.addAll(data);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}
}
