/*
 * Shows one category's products in a grid and loads them a page at a time. onCreate reads the
 * categoryId extra, binds an adapter over an empty MyData and requests the page at criteria's
 * starting PageIndex. The scroll listener then advances PageIndex and requests the next page as
 * the user nears the end of what has been asked for. Each response arrives in onPostExecute, which
 * appends the rows and clears hasMore on an empty page so scrolling stops asking. Tapping a cell
 * opens a detail screen chosen by the row's productType.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnofen.device.op.ProductFindMoreProductListByCategoryId;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class ClassListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String categoryId;
	private MyData resultData;
	SearchResultAdapter adapter;
	Criteria criteria = new Criteria();
	GridView gridView;
	boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		// The categoryId extra is required here, because getExtras() is dereferenced directly; the
		// same id goes with every page request.
		categoryId = this.getIntent().getExtras().getString("categoryId");
		gridView = (GridView) findViewById(R.id.gridView);
		resultData = new MyData();
		adapter = new SearchResultAdapter(this, resultData, this.screen.getWidth());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		refreshData();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (hasMore) {
					// count is how many items the pages requested so far can hold. With PageIndex
					// 0 and PageSize 10, reaching item 10 requests page 1. The threshold then
					// moves to 20, so further scroll events don't request page 1 again while it
					// loads.
					int count = (criteria.PageIndex + 1) * criteria.PageSize;
					if (firstVisibleItem + visibleItemCount >= count) {
						criteria.PageIndex++;
						refreshData();
					}
				}
			}
		});
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, ProductFindMoreProductListByCategoryId.class)
				.run(categoryId, criteria.PageIndex, criteria.PageSize);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Results for other op classes are left to the base class. A failed request only shows the
		// server message, and PageIndex stays where the scroll listener moved it.
		if (op == ProductFindMoreProductListByCategoryId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyData page = (MyData) result.obj;
				// A missing or empty page marks the end of the list, so the scroll listener
				// requests no further pages.
				if (page == null || page.size() == 0) {
					hasMore = false;
				}
				adapter.addAll(page);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		goShopDes(adapter.getItem(position));
	}

	/**
	 * productType 2 and 3 open the goods page, 1 the service page; any other type, or a null row, does nothing.
	 */
	private void goShopDes(MyRow product) {
		if (product != null) {
			if (product.getInt("productType") == 2) {
				Bundle b = new Bundle();// 存放数据
				b.putSerializable("product", product);
				openIntent(ShopDesActivity.class, "商品详情", b);

			} else if (product.getInt("productType") == 1) {
				Bundle b = new Bundle();// 存放数据
				b.putSerializable("product", product);
				openIntent(ServiceShopDesActivity.class, "商品详情", b);
			} else if (product.getInt("productType") == 3) {
				Bundle b = new Bundle();// 存放数据
				b.putSerializable("product", product);
				openIntent(ShopDesActivity.class, "商品详情", b);
			}
		}
	}
}
