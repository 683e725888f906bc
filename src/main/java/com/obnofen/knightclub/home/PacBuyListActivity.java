/*
 * Shows a paged list of packages and opens the detail screen for the one tapped. onCreate wires
 * the ListView, adapter and a Criteria together through initList, then refreshData runs the
 * PackageList operation with the criteria's page index and size. onPostExecute adds the returned
 * rows to the adapter only when the result code is BRT.SUCCESS. A tap puts the row's "ID" into a
 * Bundle for PacDetailActivity.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.PackageList;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class PacBuyListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView listView;
	PacbuyListAdapter adapter;	
	/**
	 * Holds the paging state; its PageIndex and PageSize are sent with every PackageList request.
	 */
	Criteria criteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_buy_list);
		
		listView = (ListView) findViewById(R.id.pac_listview);
		adapter = new PacbuyListAdapter(this, new MyData());
		listView.setAdapter(adapter);
		
		criteria = new Criteria();
		addEmptyView(listView);
		initList(listView, adapter, criteria, PackageList.class);
		
		listView.setOnItemClickListener(this);
		refreshData();
	}
	
	@Override
	public void refreshData() {
		super.refreshData();
		
		// Runs asynchronously; the rows arrive later in onPostExecute, which checks that the
		// finished operation is PackageList.
		new MyAsyncTask(this, PackageList.class).run(criteria.PageIndex, criteria.PageSize);
	}
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		
		if(op == PackageList.class){
			if(result.code == BRT.SUCCESS.getCode()){
				MyData data = (MyData) result.obj;
				// Failed results are ignored here, so the list keeps whatever rows it already had.
				adapter.addAll(data);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyRow row = adapter.getItem(position);
		// getItem can return null here, and then the tap does nothing.
		if(row != null){
			Bundle bundle = new Bundle();
			bundle.putString("ID", row.getString("ID"));
			openIntent(PacDetailActivity.class, "活动详情", bundle);
		}
		
	}




}
