/*
 * Shows the transaction history of one prepaid card passed in under the "Row" extra, with the
 * card's "Balance" in a header whose height is a quarter of the screen height. Three tabs set an
 * operation-type filter. On each refresh, that filter is sent with the card's "CardNo" as a
 * PerPaidCardInfo request. The response returns through onPostExecute and is appended to a
 * MyPurseAdapter in purse mode. The charge button opens PurseChargeActivity.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.PerPaidCardInfo;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyPurseActivity extends BaseActivity implements
		OnTabSelectListener {

	private MyRow row;
	private CommonTabLayout tabLayout;

	ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();

	private MyPurseAdapter adapter = null;

	private MyData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purse);
		if (getIntent().getExtras() != null) {
			// "Row" is read only when extras exist, yet initView and refreshData both read
			// "Balance" and "CardNo" from it. The activity therefore needs to be opened with this
			// extra, as MyPurseCradListActivity does when a card is tapped.
			row = U.getRow(getIntent().getExtras(), "Row");
		}
		initView();
		refreshData();
	}

	private void initView() {

		findViewById(R.id.header_ll).setLayoutParams(
				new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,screen.getHeight()/4));
		
		setEText(R.id.all_assets, row.getFloat("Balance")+"");
		tabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
		tabs.add(new MainTabEntity("全部", R.mipmap.ic_launcher,
				R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("收入", R.mipmap.ic_launcher,
				R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("支出", R.mipmap.ic_launcher,
				R.mipmap.ic_launcher));
		tabLayout.setTabData(tabs);
		tabLayout.setOnTabSelectListener(this);

		data = new MyData();
		ListView list = (ListView) findViewById(R.id.listView);
		adapter = new MyPurseAdapter(this, data);
		// Purse mode makes the adapter also fill the status text from each row's
		// "OperateTypeName".
		adapter.isPurse = true;
		initList(list, adapter, PerPaidCardInfo.class);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// osType is the filter chosen by the last tab: 0 for the first, 1 for the second, 2 for
		// the third. It starts at 0, so the first load matches the first tab, which is selected on
		// start.
		new MyAsyncTask(this, PerPaidCardInfo.class).run(row.getString("CardNo"), osType);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == PerPaidCardInfo.class) {
			// A successful result is appended through addAll, and a null payload leaves the list
			// unchanged. Any other code shows the server's message as a toast.
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				if (data != null) {
					adapter.addAll(data);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	private int osType = 0;

	@Override
	public void onTabSelect(int position) {
		// Tab positions 0 to 2 map directly to osType, and any other position keeps the previous
		// filter. The list is then reloaded through refreshData(true, PerPaidCardInfo.class).
		switch (position) {
		case 0:
			osType = 0;
			break;
		case 1:
			osType = 1;
			break;
		case 2:
			osType = 2;
			break;
		}
		refreshData(true, PerPaidCardInfo.class);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.to_charge:
			Bundle b = new Bundle();
			b.putString("From", "charge");
			openIntent(PurseChargeActivity.class, R.string.charge, b);
			break;
		}
	}
}
