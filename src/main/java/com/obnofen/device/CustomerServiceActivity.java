/*
 * Lists the current customer's after-sale applications. onCreate binds an AfterSaleAdapter to the
 * list and starts the ProductFindApplyInfoList lookup. Its result comes back in onPostExecute,
 * which fills the list and switches between the list and the empty view. applyCustomerService
 * opens the screen for a new application.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.op.ProductFindApplyInfoList;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class CustomerServiceActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "CustomerServiceActivity";
	AfterSaleAdapter adapter;
	MyData data;
	ListView listView;
	Criteria criteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		data = new MyData();
		criteria = new Criteria();
		listView = (ListView) findViewById(R.id.after_listview);
		adapter = new AfterSaleAdapter(this, data);
		initList(listView, adapter, criteria, ProductFindApplyInfoList.class);
		addEmptyView(listView);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The page sent is criteria.PageIndex minus one, so PageIndex 1 is requested as 0. The
		// page size is sent with it.
		new MyAsyncTask(this, ProductFindApplyInfoList.class).run(User
				.getInstance().getCustomerId(),criteria.PageIndex - 1,criteria.PageSize);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == ProductFindApplyInfoList.class) {
			// Rows are appended to what the adapter already holds. The empty view is shown only
			// while the adapter has no rows at all.
			if (result.code == WHRT.SUCCESS) {
				adapter.addAll((MyData) result.obj);
				adapter.notifyDataSetChanged();
				if (adapter.getCount() < 1) {
					show(R.id.emptyview);
					listView.setVisibility(View.GONE);
				} else {
					hide(R.id.emptyview);
					listView.setVisibility(View.VISIBLE);
				}
			}else if(result.code == WHRT.DATABASE_EXE_NULL){
				//没有数据时显示空白页
				if (adapter.getCount() < 1) {
					show(R.id.emptyview);
					listView.setVisibility(View.GONE);
				} else {
					hide(R.id.emptyview);
					listView.setVisibility(View.VISIBLE);
				}
			}else{
				// Any other code leaves the list as it is and shows result.msg as a toast.
				UI.showToast(CustomerServiceActivity.this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void applyCustomerService(View view) {
		// Opens ApplyCustomerServiceActivity through openIntent, passing the text that means
		// "apply for after-sale service".
		openIntent(ApplyCustomerServiceActivity.class, "申请售后服务");
	}

	public void waitVerify(View view){//待审核
		
	}
	
	public void onDealing(View view){
		
	}
	
	public void dealOk(View view){
		
	}
	
	public void order(View view){
		
	}
	
}
