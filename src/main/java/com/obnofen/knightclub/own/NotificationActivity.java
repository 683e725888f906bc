/*
 * Shows the user's message list with pull-to-refresh. A Criteria object holds the page index and
 * size sent with each MessList request, and initList receives the same criteria. Results are added
 * row by row to a NotificationAdapter, and an empty or failed load reveals the empty view. Tapping
 * a message marks it read locally, reports it with ReadM if it was unread, and opens
 * NotificationDetail with the row.
 */
package com.obnofen.knightclub.own;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.MessList;
import com.obnofen.knightclub.op.ReadM;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.view.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class NotificationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MyData messages;
	private NotificationAdapter adapter;
	private int search_type;
	private Criteria criteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		criteria = new Criteria();
		final PtrClassicFrameLayout swipeRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.view_pager_ptr_frame);
		CustomPtrHeader header = new CustomPtrHeader(this);
		swipeRefreshLayout.setHeaderView(header);
		swipeRefreshLayout.addPtrUIHandler(header);
		swipeRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData(true, MessList.class);
				// The refresh header is closed after a fixed 1800 ms delay, not when the MessList
				// response arrives.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.refreshComplete();
					}
				}, 1800);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when PtrDefaultHandler judges that the list content
				// can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		initView();
	}

	private void initView() {
		messages = new MyData();

		adapter = new NotificationAdapter(this, messages);
		listView = (ListView) findViewById(R.id.notification_list);
		listView.setOnItemClickListener(this);
		adapter.isNotFication = true;
		// The empty view is attached and then hidden until a load comes back empty or fails.
		addEmptyView(listView);
		hide(R.id.emptyview);
		initList(listView, adapter,criteria, MessList.class);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Sends the user id together with the current criteria.PageIndex and criteria.PageSize.
		new MyAsyncTask(this, MessList.class).run(User.getIn().getUserId(),criteria.PageIndex,criteria.PageSize);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MessList.class) {
			if (result.code == RT.SUCCESS) {
				// The field is reassigned to the response list, but the adapter still holds the
				// list it was built with. Each row is therefore added to the adapter explicitly.
				messages = (MyData) result.obj;
				if (messages.size() > 0) {
					for (MyRow row : messages) {
						adapter.add(row);
					}
				} else {
					show(R.id.emptyview);
				}
				adapter.notifyDataSetChanged();
			} else {
				show(R.id.emptyview);
				UI.showToast(this, result.msg);
			}
		}
		// The response is handled before super.onPostExecute runs.
		super.onPostExecute(op, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		if (row != null) {
			// A row with Status 0 is set to 1 and reported by its "ID" through ReadM. A row
			// already at 1 sends no request.
			if (row.getInt("Status")==0) {
				row.put("Status", 1);
				new MyAsyncTask(this, ReadM.class,false).run(row.getInt("ID"));
			}
			row.put("Status", 1);
			new Intent(this, NotificationDetail.class);
			Bundle bundle = new Bundle();
			// The row, now with Status 1, is passed as "Row" to NotificationDetail, and "消息" is
			// also given to openIntent.
			bundle.putSerializable("Row", row);
			openIntent(NotificationDetail.class, "消息", bundle);
		}

	}

}
