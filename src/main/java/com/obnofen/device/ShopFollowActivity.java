/*
 * Shows the current customer's collected products in a grid and loads them page by page. Each call
 * to refreshData runs ProductFindCollectionListByCustomerId with the user id, page index and page
 * size. onPostExecute appends each returned page to the adapter and never clears it. The scroll
 * listener advances the page index when the end of the list is reached and every loaded page was
 * full. Tapping an item opens a detail screen chosen by its productType.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.obnofen.device.op.ProductFindCollectionListByCustomerId;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

/**
 * 	我的收藏
 */
@SuppressWarnings("all")
public class ShopFollowActivity extends BaseActivity {

	private GridView gridView;
	private ShopFollowAdapter adapter;
	private Criteria criteria;
	/**
	 * Static, so the value is shared by all instances and is kept when the activity is opened
	 * again.
	 */
	private static int preLast; //滚动条滚到的位置
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_follow);
		criteria=new Criteria();
		// Pages are zero-based; onScroll expects PageSize*(PageIndex+1) items once every loaded
		// page was full.
		criteria.PageIndex=0;
		initView();
		refreshData();
	}
	@Override
	public void refreshData() {
		super.refreshData();
		(new MyAsyncTask(this, ProductFindCollectionListByCustomerId.class))
		.run(User.getIn().getUserId(),criteria.PageIndex,criteria.PageSize);
	};
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Results of other operations are ignored. DATABASE_EXE_NULL, such as a page with no
		// entries, is dropped silently, and any other failure shows result.msg.
		if(op==ProductFindCollectionListByCustomerId.class){
		if (result.code == WHRT.SUCCESS) {
			MyData data =  (MyData) result.obj;  
			if (null!=data) {
					adapter.addAll(data);
			}
		}else if(result.code!=WHRT.DATABASE_EXE_NULL){
			UI.showToast(this, result.msg);
		}
		}
	}
	
	private void initView(){
		gridView=(GridView)findViewById(R.id.gridView);
		adapter=new ShopFollowAdapter(this, new MyData(), screen.getWidth());
		gridView.setAdapter(adapter);
		View emptyView = findViewById(R.id.emptyview);
		gridView.setEmptyView(emptyView);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// With PageSize 10, PageIndex 0 and 10 items loaded, scrolling to firstVisible 6
				// with 4 visible gives currentLast 10. Then 10/2 equals 10/2, and 10 equals 10/1,
				// so page 1 is requested. Setting preLast to 5 stops repeat requests while the
				// position stays the same.
				int currentLast = firstVisibleItem + visibleItemCount;//滚动条即将滚动到的位置
				if (currentLast / 2 == totalItemCount / 2
						&& ShopFollowActivity.preLast != currentLast / 2) {
					// A short last page breaks this equality: with 17 items after two pages, 17/2
					// is 8, not 10, so no further page is loaded.
					if(criteria.PageSize==currentLast/(criteria.PageIndex+1)){
						criteria.PageIndex = criteria.PageIndex+1;
						refreshData();
					}
					ShopFollowActivity.preLast = currentLast / 2;
				}
			}
		});
		
	}
	
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.history:
			// The row comes from the tag ShopFollowAdapter sets on R.id.history.
			MyRow product = (MyRow) v.getTag();
			goShopDes(product);
			break;

		default:
			break;
		}
	}
	/**
	 * The row is edited in place: objId is copied into skuId when activityId is non-empty,
	 * otherwise into productId, before it is handed to the detail screen. Types 2 and 3 open
	 * ShopDesActivity and type 1 opens ServiceShopDesActivity; any other type does nothing.
	 */
	private void goShopDes(MyRow product) {
		if (null == product) {
			return;
		}
		if(product.getInt("reviewStatus")==3){
			UI.showToast(this, "已下架");
		}else{
			if (product.getString("activityId").length()>0) {
				if(!TextUtils.isEmpty(product.getString("objId"))){
					product.put("skuId", product.getString("objId"));
				}
			}else{
				if(!TextUtils.isEmpty(product.getString("objId"))){
					product.put("productId", product.getString("objId"));
				}
			}

			if (product.getInt("productType")==2) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				openIntent(ShopDesActivity.class, "商品详情", bundle);
			}else if(product.getInt("productType")==1){
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				openIntent(ServiceShopDesActivity.class, "商品详情", bundle);
			} else if(product.getInt("productType")==3){
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				openIntent(ShopDesActivity.class, "商品详情", bundle);
			}
		}
	}
}
