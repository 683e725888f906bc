/*
 * Lists the current user's self-service bills page by page. initList wires the list view, adapter
 * and Criteria to SelfBill, and refreshData requests the page set by criteria.PageIndex and
 * PageSize. Each successful reply is appended to the adapter. Tapping a row passes it as a
 * serializable extra to SelfZiZHuDetailActivity.
 */
package com.obnofen.knightclub.selfhelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.SelfBill;
import com.obnofen.knightclub.own.SelfZiZHuDetailActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class SelfConsumeListActivity extends BaseActivity implements ListView.OnItemClickListener {
	ListView golfOrderList;
	Criteria criteria;
	MyData data;
	SelfConsumeListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_order);
		hide(R.id.tablayout);
		criteria = new Criteria();
		golfOrderList = (ListView) findViewById(R.id.order_listView);
		data = new MyData();
		listAdapter = new SelfConsumeListAdapter(this, data);
		initList(golfOrderList, listAdapter, criteria, SelfBill.class);
		golfOrderList.setOnItemClickListener(this);
		addEmptyView(golfOrderList);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// criteria is the same object given to initList, so PageIndex and PageSize are read fresh
		// on every call.
		new MyAsyncTask(this, SelfBill.class).run(User.getIn().getUserId(), criteria.PageIndex, criteria.PageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.order_listView:
				MyRow row = listAdapter.getItem(position);
				Bundle b = new Bundle();
				b.putSerializable("Row", row);
				openIntent(SelfZiZHuDetailActivity.class, R.string.self_fee_detail, b);
				break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SelfBill.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				// Replies are appended, never cleared first, so successive pages build up in one
				// list.
				listAdapter.addAll(data);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	/**
	 * Fills data with ten sample bills. Each bill holds a nested MyData of three named rows under
	 * List.
	 */
	private void testData() {
		for (int i = 0; i < 10; i++) {
			MyRow row = new MyRow();
			row.put("ConsumeNo", "2164646366565");
			row.put("Name", "张某某");
			row.put("Amount", "400.00");
			row.put("Date", "2018-07-15T15:00:00");
			MyData list = new MyData();
			for (int j = 0; j < 3; j++) {
				MyRow r = new MyRow();
				switch (j) {
					case 0:
						r.put("Name", "李某某");
						break;
					case 1:
						r.put("Name", "赵某某");
						break;
					case 2:
						r.put("Name", "刘某某");
						break;
				}
				list.add(r);
			}
			row.put("List", list);
			data.add(row);
		}
	}
}
