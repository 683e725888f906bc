/*
 * Shows products in a RecyclerView grid under a three-tab strip, filled at startup with 20
 * identical sample rows, and opens GolfShoppingDetailActivity with the tapped row. The
 * ll_change_scan button switches the shared GridLayoutManager between two columns and one and
 * swaps the indicator icon. onPostExecute stores a successful result's list in the data field, and
 * onItemClick reads rows from that same field by position.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GolfShoppingActivity extends BaseActivity implements OnTabSelectListener,GolfShoppingAdapter.OnItemClickListener{
	private GolfShoppingAdapter adapter;
	private MyData data;
	private RecyclerView list;
	private CommonTabLayout commonTabLayout;
	private Criteria c = new Criteria();
	private int search_type = 0;
	private static int preLast;
	ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
	GridLayoutManager gridLayoutManager = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_shopping);
		// The layout manager is created before initView because initView attaches it to the list
		// and doWork later changes its span count.
		gridLayoutManager = new GridLayoutManager(this, 2);
		initView();
		refreshData();
	}

	public void initView() {
		commonTabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
		tabs.add(new MainTabEntity("综合排序", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("排序", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		tabs.add(new MainTabEntity("筛选", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		commonTabLayout.setTabData(tabs);
		commonTabLayout.setIconVisible(false);
		commonTabLayout.setOnTabSelectListener(this);
		// data must exist before testData fills it and before the adapter is built around it.
		data = new MyData();
		testData();
		list = (RecyclerView) findViewById(R.id.listView);
		list.setLayoutManager(gridLayoutManager);
		adapter = new GolfShoppingAdapter(this, data);
		adapter.setItemClickListener(this);
		list.setAdapter(adapter);
		list.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// On success the data field is replaced by the result list, and the adapter is notified
		// only when that list has rows.
		if (result.code == RT.SUCCESS) {
			data = (MyData) result.obj;
			if (data.size() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void doWork(View v) {
		switch(v.getId()) {
			case R.id.ll_change_scan:
				// Two columns switch to one with the checked icon; any other count goes back to
				// two with the unchecked icon. Notifying the adapter rebinds the items for the new
				// layout.
				int count = gridLayoutManager.getSpanCount();
				if(count==2){
					setImage(R.id.iv_list_type,R.mipmap.checked);
					gridLayoutManager.setSpanCount(1);
				}else{
					setImage(R.id.iv_list_type,R.mipmap.uncheck);
					gridLayoutManager.setSpanCount(2);
				}
				list.getAdapter().notifyDataSetChanged();
				break;
		}
	}
	@Override
	public void onTabSelect(int position) {
        switch (position) {
        }
	}

	@Override
	public void onTabReselect(int position) {

	}
	private void testData(){
		// Each of the 20 rows carries the same price, market_price and stock_quantity strings.
		for(int i=0;i<20;i++){
			MyRow row = new MyRow();
			row.put("price","1562.00");
			row.put("market_price","5216.23");
			row.put("stock_quantity","42");
			data.add(row);
		}
	}

	@Override
	public void onItemClick(int pos) {
		// pos indexes the data field, so it must match the list the adapter shows.
		MyRow row = data.get(pos);
		Bundle b = new Bundle();
		b.putSerializable("Row",row);
		openIntent(GolfShoppingDetailActivity.class,R.string.product_detail,b);
	}
}
