/*
 * Shows the signed-in customer's shopping cart in a pull-to-refresh list, with an advert banner
 * above it and a grid of recently viewed products. onCreate builds the views and starts the
 * read-log and advert requests, while onResume and pull-down both call refreshData to load the
 * cart. Every server reply comes back through onPostExecute, which branches on the operation
 * class. Quantity, check and select-all clicks arrive in doWork and act on the visible row views;
 * getTotPrice then recomputes the total from the checked rows' displayed price and number.
 * Settlement serialises the checked rows to JSON and opens the order form.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.op.AdvShopCartTop;
import com.obnofen.device.op.MallAdvertClickAdvert;
import com.obnofen.device.op.ProductDeleteShoppingCartByCartIds;
import com.obnofen.device.op.ProductFindCustomerReadLog;
import com.obnofen.device.op.ProductFindShoppingCartListByCustomerId;
import com.obnofen.device.op.ProductModifyShoppingCart;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.RoundGlideImageLoader;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.CustomPtrHeader;
import com.obnofen.view.LinScrListView;
import com.obnofen.view.MyGridList;
import com.obnofen.view.SwipeMenuLayout;
import com.obnofen.util.WHRT;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class ShoppingCarActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	LinScrListView shopCarListView;
	ShopCarAdapter adapter;
	/**
	 * Rows of the pending delete request; the delete reply removes them from the adapter and then
	 * empties this list.
	 */
	private MyData deleteData;
	LinearLayout llEmptyView;
	private int preLast;
	private TextView TvtotPrice;
	private MyData bannerData;
	private Banner banner;
	/**
	 * Advert rows from the last AdvShopCartTop reply, or a single empty row when none came back.
	 */
	private MyData data;
	private BrowserHistoryAdapter historyAdapter;
	/**
	 * Screen width in pixels, set in onCreate before initBanner reads it for the banner height.
	 */
	private int width;
	private PtrClassicFrameLayout swipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcar);

		llEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
		swipeRefreshLayout = (PtrClassicFrameLayout) this
				.findViewById(R.id.view_pager_ptr_frame);
		swipeRefreshLayout.disableWhenHorizontalMove(true);
		CustomPtrHeader header = new CustomPtrHeader(this);
		swipeRefreshLayout.setHeaderView(header);
		swipeRefreshLayout.addPtrUIHandler(header);
		// Pull-down may start only when the frame's top is at 0 and the content itself can be
		// pulled down.
		swipeRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return frame.getTop() == 0 ? PtrDefaultHandler
						.checkContentCanBePulledDown(frame, content, header)
						: false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
				// Ends the refresh animation after C.TIMEOUT if the cart reply has not already
				// ended it, so a lost reply cannot leave the header spinning.
				frame.postDelayed(new Runnable() {
					public void run() {
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.refreshComplete();
						}
					}
				}, C.TIMEOUT);
			}
		});

		// Must be read before initBanner, which derives the banner height from it; left at 0, the
		// banner would get height 0.
		width = screen.getWidth();
		TvtotPrice = (TextView) findViewById(R.id.totprice);
		unableBack();
		// The list and its adapter must exist before any request is started, because onPostExecute
		// writes into adapter without a null check.
		initshopCarListView();
		initBanner();
		initHistorySectionGridList();
		// 查询历史记录
		new MyAsyncTask(this, ProductFindCustomerReadLog.class).run(User
				.getInstance().getCustomerId(), 0, BC.historyCount);
		// 购物车广告图片
		new MyAsyncTask(this, AdvShopCartTop.class).run();
	}

	/**
	 * Opens product detail for the tagged row, except rows whose skuStatus is 2, which open
	 * nothing.
	 */
	public void itemClick(View v) {
		MyRow row = (MyRow) (v.getTag());
		if (row.getInt("skuStatus") == 2) {

		} else {
			goShopDes(row);
		}
	}

	/**
	 * Starts the banner with one empty placeholder image until adverts arrive; its height is a
	 * third of the width, e.g. a width of 1080 gives 360 px.
	 */
	private void initBanner() {
		banner = (Banner) findViewById(R.id.historysection_banner);
		ArrayList<String> imagelist = new ArrayList<String>();
		imagelist.add("");
		// 设置样式
		banner.setBannerStyle(0);
		banner.setImageLoader(new RoundGlideImageLoader());
		banner.setImages(imagelist);
		banner.setBannerAnimation(Transformer.Default);
		banner.setIndicatorGravity(6);
		float height = width / 3f;
		LinearLayout.LayoutParams dimens = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height);

		banner.setLayoutParams(dimens);
		banner.start();
	}

	/**
	 * Builds one image URL per advert row by prefixing BC.BASE_IMAGE_URL to its "img", so banner
	 * position i matches data row i in the click listener.
	 */
	private void updateBanner(final MyData data) {
		if (banner == null)
			initBanner();
		ArrayList<String> imageList = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++)
			imageList.add(BC.BASE_IMAGE_URL + data.get(i).getString("img"));
		banner.setOnBannerListener(new OnBannerListener() {

			@Override
			public void OnBannerClick(int position) {
				// Reports the click with the advert id (no progress dialog, as with the other
				// false-flag calls) and then opens the advert's target.
				new MyAsyncTask(ShoppingCarActivity.this,
						MallAdvertClickAdvert.class, false).run(data
						.get(position).getString("id"));
				goAdvDes(data.get(position));
			}
		});
		banner.update(imageList);
	}

	/**
	 * adType 1 opens a web page at adLink, blanked when U.checkNull yields empty; adType 2 copies
	 * objId into productId and opens product detail; any other type does nothing.
	 */
	private void goAdvDes(MyRow row) {
		if (row != null) {
			int advertType = row.getInt("adType");
			if (advertType == 1) {
				Bundle bundle = new Bundle();
				String link = row.getString("adLink");
				String title = row.getString(BC.advTitleKey);
				if (TextUtils.isEmpty(U.checkNull(link))) {
					link = "";
				}
				bundle.putString("url", link);
				openIntent(AdvWebActivity.class, title, bundle);
			} else if (advertType == 2) {
				Bundle bundle = new Bundle();
				row.put("productId", row.getString("objId"));
				bundle.putSerializable("product", row);
				openIntent(ShopDesActivity.class, "商品详情", bundle);
			}
		}
	}

	/**
	 * Reloads the cart every time the screen returns, so changes made on the detail or order
	 * screens show up.
	 */
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		String userId = User.getInstance().getCustomerId();
		// Without a customer id no request is sent, and the list keeps whatever it already shows.
		if (!TextUtils.isEmpty(userId)) {
			new MyAsyncTask(this, ProductFindShoppingCartListByCustomerId.class)
					.run(userId);
		}
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Cart load: a success replaces all adapter rows; an empty or null list shows the empty
		// view and a total of 0.
		if (op == ProductFindShoppingCartListByCustomerId.class) {
			if (result.code == WHRT.SUCCESS) {
				if (swipeRefreshLayout != null
						&& swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.refreshComplete();
				}
				MyData data = (MyData) result.obj;
				adapter.clear();
				if (data != null && data.size() > 0) {
					adapter.addAll(data);
				}
				getTotPrice();
				if (data != null && data.size() != 0) {
					shopCarListView.setVisibility(View.VISIBLE);
					llEmptyView.setVisibility(View.GONE);
				} else {
					TvtotPrice.setText("0");
					shopCarListView.setVisibility(View.GONE);
					llEmptyView.setVisibility(View.VISIBLE);
				}
			} else if (result.code == WHRT.DATABASE_EXE_NULL) {
				adapter.clear();
				TvtotPrice.setText("0");
				if (swipeRefreshLayout != null
						&& swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.refreshComplete();
				}
				shopCarListView.setVisibility(View.GONE);
				llEmptyView.setVisibility(View.VISIBLE);
			} else {
				if (swipeRefreshLayout != null
						&& swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.refreshComplete();
				}
				shopCarListView.setVisibility(View.GONE);
				llEmptyView.setVisibility(View.VISIBLE);
				getTotPrice();
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductDeleteShoppingCartByCartIds.class) {
			if (result.code == WHRT.SUCCESS) {
				if (deleteData != null && deleteData.size() > 0) {
					for (int i = 0; i < deleteData.size(); i++) {
						adapter.remove(deleteData.get(i));
					}
					adapter.notifyDataSetChanged();
					if (adapter.getCount() > 0) {
						shopCarListView.setVisibility(View.VISIBLE);
						llEmptyView.setVisibility(View.GONE);
					} else {
						shopCarListView.setVisibility(View.GONE);
						llEmptyView.setVisibility(View.VISIBLE);

					}
				}
			} else {
				UI.showToast(this, result.msg);
			}
			// Cleared whatever the outcome, so a later reply cannot remove the same rows again.
			if (deleteData != null)
				deleteData.clear();
		} else if (op == ProductFindCustomerReadLog.class) {

			// History is replaced only when a non-empty list arrives; an empty result leaves the
			// previous grid in place.
			if (result.code == WHRT.SUCCESS) {
				MyData data = (MyData) result.obj;
				if (data != null && data.size() > 0) {
					historyAdapter.clear();
					historyAdapter.addAll(data);
				}
			}

		} else if (op == AdvShopCartTop.class) {
			if (result.code == WHRT.SUCCESS) {
				data = (MyData) result.obj;
				// With no adverts, one empty row is used so the banner still holds exactly one
				// item.
				if (data != null && data.size() >= 1) {
				} else {
					data = new MyData();
					MyRow row = new MyRow();
					data.add(row);
				}
				updateBanner(data);
			}
		}

	}

	private void initHistorySectionGridList() {
		MyGridList historyDataGridList = (MyGridList) findViewById(R.id.shop_car_for_you);

		// 查询历史记录
		historyAdapter = new BrowserHistoryAdapter(this, new MyData(),
				screen.getWidth());
		historyDataGridList.setAdapter(historyAdapter);
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		// The button's tag row carries "position" as a string, used as the child index in the
		// list, and the cart row under "row".
		case com.obnofen.common.R.id.add: {
			// 商品+
			MyRow addRow = (MyRow) v.getTag();
			String addPos = addRow.getString("position");
			TextView tvAddNumber = (TextView) shopCarListView.getChildAt(
					Integer.parseInt(addPos)).findViewById(R.id.number);
			// The displayed number and the row's quantity are bumped locally first and then sent
			// to the server without a progress dialog.
			int addnum = Integer.parseInt(tvAddNumber.getText().toString());
			tvAddNumber.setText(++addnum + "");
			((MyRow) addRow.get("row")).put("quantity", addnum);
			CheckBox check = (CheckBox) shopCarListView
					.getChildAt(Integer.parseInt(addPos)).findViewById(
							R.id.check);
			// Unchecked rows do not count toward the total, so it is recomputed only when this row
			// is checked.
			if (check.isChecked()) {
				getTotPrice();
			}
			new MyAsyncTask(this, ProductModifyShoppingCart.class, false).run(
					tvAddNumber.getText().toString(), ((MyRow) addRow
							.get("row")).getString("cartId"));
			break;
		}
		case R.id.less: {// 商品-

			MyRow row = (MyRow) v.getTag();
			String lessPos = row.getString("position");
			TextView tvLessNumber = (TextView) shopCarListView.getChildAt(
					Integer.parseInt(lessPos)).findViewById(R.id.number);
			int lessnum = Integer.parseInt(tvLessNumber.getText().toString());
			// Decrements only above 1, so the quantity never drops below 1; pressing minus at 1
			// leaves it at 1 but still sends "1" to the server because of the check below.
			if (lessnum > 1) {
				tvLessNumber.setText(--lessnum + "");
				((MyRow) row.get("row")).put("quantity", lessnum);
				CheckBox lessCheck = (CheckBox) shopCarListView.getChildAt(
						Integer.parseInt(lessPos)).findViewById(R.id.check);
				if (lessCheck.isChecked()) {
					getTotPrice();
				}
			}
			if (Integer.parseInt(tvLessNumber.getText().toString()) >= 1) {
				new MyAsyncTask(this, ProductModifyShoppingCart.class, false)
						.run(tvLessNumber.getText().toString(),
								((MyRow) row.get("row")).getString("cartId"));
			}
			break;
		}
		case R.id.ll_check: {
			// Here the tag is the position string itself, not a row.
			String checkPos = (String) v.getTag();
			CheckBox check = (CheckBox) shopCarListView.getChildAt(
					Integer.parseInt(checkPos)).findViewById(R.id.check);
			if (check.isChecked()) {
				check.setChecked(false);
			} else {
				check.setChecked(true);
			}
			getTotPrice();
			break;
		}
		// Select-all flips the header box and sets every list child to match, then recomputes the
		// total.
		case R.id.ll_select_all: {
			CheckBox cbAll = (CheckBox) findViewById(R.id.check_all);
			if (!cbAll.isChecked()) {
				cbAll.setChecked(true);
				for (int i = 0; i < shopCarListView.getChildCount(); i++) {
					CheckBox check = (CheckBox) shopCarListView.getChildAt(i)
							.findViewById(R.id.check);
					if (!check.isChecked()) {
						check.setChecked(true);
					}
				}
			} else {
				cbAll.setChecked(false);
				for (int i = 0; i < shopCarListView.getChildCount(); i++) {
					CheckBox check = (CheckBox) shopCarListView.getChildAt(i)
							.findViewById(R.id.check);
					if (check.isChecked()) {
						check.setChecked(false);
					}
				}
			}
			getTotPrice();
			break;
		}
		case R.id.ll_settlement: {
			// Without a customer id, settlement opens the login screen instead.
			if (!TextUtils.isEmpty(User.getInstance().getCustomerId())) {
				getAllSelectedProducts();
			} else {
				openIntent(LoginActivity.class, "登录");
			}
			break;
		}
		case R.id.history: {
			MyRow historyRow = (MyRow) v.getTag();
			goShopDes(historyRow);
			break;
		}
		}
	}

	private void goShopDes(MyRow row) {
		if (row != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", row);
			openIntent(ShopDesActivity.class, "商品详情", bundle);
		}
	}

	/**
	 * Each checked row has productPrice overwritten with productPrice1 before the list is
	 * serialised with Gson and passed to the order screen with from = 1.
	 */
	private void getAllSelectedProducts() {
		MyData data = new MyData();
		// Collects checked rows with their displayed quantity written into the row tagged on
		// ll_item_click. A hidden list keeps the views of rows the adapter no longer holds.
		for (int i = 0; i < Math.min(shopCarListView.getChildCount(), adapter.getCount()); i++) {
			TextView number = (TextView) shopCarListView.getChildAt(i)
					.findViewById(R.id.number);
			CheckBox itemcheck = (CheckBox) shopCarListView.getChildAt(i)
					.findViewById(R.id.check);
			LinearLayout ll_item_click = (LinearLayout) shopCarListView
					.getChildAt(i).findViewById(R.id.ll_item_click);
			if (itemcheck.isChecked()) {
				int n = Integer.parseInt(number.getText().toString());
				MyRow r = (MyRow) ll_item_click.getTag();
				r.put("quantity", n);
				data.add(r);
			}
		}
		// Nothing checked gives a toast and no navigation.
		if (data.size() < 1) {
			UI.showToast(this, "请选择商品");
		} else {
			for (int i = 0; i < data.size(); i++) {
				MyRow r = data.get(i);
				r.put("productPrice", r.get("productPrice1"));
			}
			String product = new Gson().toJson(data);
			Bundle extras = new Bundle();
			extras.putString("product", product);
			extras.putInt("from", 1);
			openIntent(EditOrderActivity.class, "填写订单", extras);
		}
	}

	/**
	 * The view's parent must be a SwipeMenuLayout; the menu is closed before the delete request is
	 * sent.
	 */
	public void DeletClick(View v) {
		MyRow deleteRow = (MyRow) v.getTag();

		// Replaced on every delete, so when the reply arrives only the most recently deleted row
		// is removed from the adapter.
		deleteData = new MyData();
		deleteData.add(deleteRow);
		SwipeMenuLayout sw = (SwipeMenuLayout) v.getParent();
		sw.quickClose();
		ArrayList<String> cartID = new ArrayList<String>();
		cartID.add(deleteRow.getString("cartId"));
		new MyAsyncTask(this, ProductDeleteShoppingCartByCartIds.class)
				.run(cartID);
	}

	private void initshopCarListView() {
		shopCarListView = (LinScrListView) findViewById(R.id.shoping_car_list_view);
		shopCarListView.setOnItemClickListener(this);
		adapter = new ShopCarAdapter(this, new MyData());
		shopCarListView.setAdapter(adapter);
	}

	private void unableBack() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Sums price × number over checked children whose adapter row has a skuStatus other than 2,
	 * e.g. 12.5 × 2 plus 3.0 × 1 gives "28.00".
	 */
	public void getTotPrice() {
		double totPrice = 0;
		for (int i = 0; i < Math.min(shopCarListView.getChildCount(), adapter.getCount()); i++) {
			CheckBox itemcheck = (CheckBox) shopCarListView.getChildAt(i)
					.findViewById(R.id.check);
			if (itemcheck.isChecked()
					&& adapter.getItem(i).getInt("skuStatus") != 2) {
				TextView price = (TextView) shopCarListView.getChildAt(i)
						.findViewById(R.id.price);
				TextView number = (TextView) shopCarListView.getChildAt(i)
						.findViewById(R.id.number);

				// Both texts must hold plain numbers, or Double.parseDouble throws
				// NumberFormatException.
				double p = Double.parseDouble("" + price.getText());
				double n = Double.parseDouble("" + number.getText());
				totPrice += p * n;
			}
			// Any unchecked row clears the select-all box, keeping it in step with the individual
			// checks.
			if (itemcheck.isChecked() == false) {
				CheckBox cbAll = (CheckBox) findViewById(R.id.check_all);
				if (cbAll.isChecked()) {
					cbAll.setChecked(false);
				}
			}
		}
		TvtotPrice.setText(String.format("%.2f", +totPrice));
	}
}
