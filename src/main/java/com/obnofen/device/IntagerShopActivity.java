/*
 * Shows the points mall: a top ad banner, a coupon grid filtered by one of four tabs, and two
 * grids of goods bought with points. onCreate builds the banner, highlights a starting tab and
 * requests the ads, then creates the adapters that later results fill. Each onResume or tab click
 * asks for the coupons of the selected tab. The coupon result in onPostExecute always asks for the
 * goods list, so coupons and goods reload together. Taps on coupons and exchange buttons open
 * IntagerExchangeActivity; banner taps record the click and open a web page or a product page.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnofen.device.op.AdvPointMall;
import com.obnofen.device.op.FindCouponListByCouponType;
import com.obnofen.device.op.MallAdvertClickAdvert;
import com.obnofen.device.op.MemberExchangeCouponByIntegral;
import com.obnofen.device.op.ProductGainShopIntegralList;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.MyGridList;
import com.obnofen.util.WHRT;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IntagerShopActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Created in initTopBanner with one placeholder image; updateBanner later swaps in the real ad
	 * images.
	 */
	private Banner banner;
	private CouponAdapter adapter;
	/**
	 * width is the screen width in pixels and sets the banner height and coupon cell size; type is
	 * the launch extra that picks the starting tab.
	 */
	private int width, type;
	private MyData urls;
	private IntagerServiceShopAdapter serviceAdapter;
	private IntagerShiwuShopAdapter shiwuAdapter;
	private MyData serviceData, shiwuData;
	private ScrollView scroll;
	private int level = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intagershop);
		shiwuData = new MyData();
		serviceData = new MyData();
		width = screen.getWidth();
		initTopBanner();
		scroll = (ScrollView) findViewById(R.id.scroll);

		// A type of 0 opens on the last tab (index 3); any other value opens on the first tab.
		type = getIntent().getExtras().getInt("type");
		if (type == 0) {
			selectedCouponType(3);
		} else {
			selectedCouponType(0);
		}
		// The adapters are created after this request is started, and before onResume's coupon
		// request, so onPostExecute finds them in place.
		new MyAsyncTask(this, AdvPointMall.class).run();
		initCouponListView();
		initServiceShopGridView();
	}

	public void scrollToView(int x, int y) {
		// Posting the scroll delays it until the message queue reaches it, instead of running it
		// during the current pass.
		new Handler().post(new Runnable() {
			public void run() {
				scroll.smoothScrollTo(0, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	public void refreshData() {
		super.refreshData();
		// Tab indexes start at 0 and the server coupon types start at 1, so the discount tab
		// (index 3) requests type 4.
		new MyAsyncTask(this, FindCouponListByCouponType.class).run(currentIndex+1);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == FindCouponListByCouponType.class) {
			if (result.code == WHRT.SUCCESS) {
				MyData couponData = (MyData) result.obj;
				if (couponData != null) {
					adapter.clear();
					for (int i = 0; i < couponData.size(); i++) {
						adapter.add(couponData.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
			// This runs after every coupon result, even a failed one, so the goods grids reload
			// along with the coupons.
			new MyAsyncTask(this, ProductGainShopIntegralList.class).run();
		}else if (op == MemberExchangeCouponByIntegral.class){
			if (result.code == WHRT.SUCCESS) {
				UI.showToast(this, result.msg);
			} else {
				UI.showToast(this, result.msg);
			}
			
		} else if (op == ProductGainShopIntegralList.class) {
			if (result.code == WHRT.SUCCESS) {
				MyData data = (MyData) result.obj;
				// A missing list is treated as empty, so both goods grids are still cleared below.
				if (data == null) {
					data = new MyData();
				}
				shiwuAdapter.clear();
				shiwuData = new MyData();
				serviceAdapter.clear();
				serviceData = new MyData();
				// Rows with typeId 1 go to the service grid and rows with typeId 2 go to the
				// physical goods grid; any other typeId is dropped.
				for (int i = 0; i < data.size(); i++) {
					MyRow row = data.get(i);
					if (row.getInt("typeId") == 1) {
						serviceData.add(row);
					} else if (row.getInt("typeId") == 2) {
						shiwuData.add(row);
					}
				}
				shiwuAdapter.addAll(shiwuData);
				shiwuAdapter.notifyDataSetChanged();

				serviceAdapter.addAll(serviceData);
				serviceAdapter.notifyDataSetChanged();

			}
		} else if (op == AdvPointMall.class) {
			if (result.code == WHRT.SUCCESS) {
				MyData data = (MyData) result.obj;
				// With no ads, one empty row stands in so the banner still has one slide and click
				// positions still index into data.
				if (data == null || data.size() < 1) {
					data = new MyData();
					data.add(new MyRow());
				}
				updateBanner(data);
			}

		}
	}

	private void initTopBanner() {

		// The banner gets one empty placeholder entry until the ad list arrives.
		List<String> imageUrls = new ArrayList<String>();
		imageUrls.add("");
		banner = (Banner) findViewById(R.id.top_banner);

		// 设置banner样式
		banner.setBannerStyle(1);
		// 设置图片加载器
		banner.setImageLoader(new GlideImageLoader());
		// 设置图片集合
		banner.setImages(imageUrls);
		// 设置banner动画效果
		banner.setBannerAnimation(Transformer.Default);
		// The banner is half the screen width tall; a width of 1080 px gives a height of 540 px.
		float height = width / 2f;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
		banner.setLayoutParams(params);

		// 设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(6);
		// banner设置方法全部调用完毕时最后调用
		banner.start();
	}

	/**
	 * Each call replaces the click listener, so the data it captures always matches the image list
	 * passed to update.
	 */
	private void updateBanner(final MyData data) {
		if (banner == null) {
			initTopBanner();
		}
		final ArrayList<String> imageurls = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			imageurls.add(BC.BASE_IMAGE_URL + data.get(i).getString("img"));

		}

		banner.setOnBannerListener(new OnBannerListener() {

			@Override
			public void OnBannerClick(int position) {
				new MyAsyncTask(IntagerShopActivity.this,
						MallAdvertClickAdvert.class, false).run(data.get(
						position).getString("id"));
				goAdvDes(data.get(position));
			}
		});

		banner.update(imageurls);
	}

	private void goAdvDes(MyRow row) {
		if (row != null) {
			// adType 1 opens the ad link in a web page and adType 2 opens a product page; any
			// other adType, or a null row, does nothing.
			int advertType = row.getInt("adType");
			if (advertType == 1) { // 活动
				Bundle bundle = new Bundle();
				String link = row.getString("adLink");
				String title = row.getString(BC.advTitleKey);
				// A link that U.checkNull turns into an empty string is replaced by an explicit
				// empty string before being passed on.
				if (TextUtils.isEmpty(U.checkNull(link))) {
					link = "";
				}
				bundle.putString("url", link);
				openIntent(AdvWebActivity.class, title, bundle);
			} else if (advertType == 2) { // 商品
				Bundle bundle = new Bundle();
				// Copies objId into productId on the ad row itself, so ShopDesActivity gets the
				// field it reads from the same row.
				row.put("productId", row.getString("objId"));
				bundle.putSerializable("product", row);
				openIntent(ShopDesActivity.class, "商品详情", bundle);
			}
		}
	}

	private void initCouponListView() {
		MyGridList couponGrid = (MyGridList) findViewById(R.id.coupon_grid);
		couponGrid.setOnItemClickListener(this);
		adapter = new CouponAdapter(this, new MyData(), width);
		couponGrid.setAdapter(adapter);
	}

	private void initServiceShopGridView() {
		MyGridList serviceShopGridView = (MyGridList) findViewById(R.id.service_shop_gridlist);
		serviceShopGridView.setOnItemClickListener(this);
		serviceAdapter = new IntagerServiceShopAdapter(this, new MyData());
		// The service grid is marked type 2 and the physical goods grid below is marked type 1.
		serviceAdapter.type = 2;
		serviceShopGridView.setAdapter(serviceAdapter);

		MyGridList exit_shop_gridlist = (MyGridList) findViewById(R.id.exit_shop_gridlist);
		shiwuAdapter = new IntagerShiwuShopAdapter(this, new MyData());
		shiwuAdapter.type = 1;
		exit_shop_gridlist.setAdapter(shiwuAdapter);
		// All three grids share this listener, but onItemClick only acts on the coupon grid.
		exit_shop_gridlist.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		// Only coupon cells are handled here; the exchange buttons in the goods grids go through
		// doWork instead.
		if (adapterView.getId() == R.id.coupon_grid) {
			MyRow row = adapter.getItem(position);
			if (row != null) {
				Bundle b = new Bundle();
				b.putString("couponId", row.getString("crId"));
				// from tells IntagerExchangeActivity what kind of item it got: 1 for a coupon, 2
				// and 3 for the two goods grids set in doWork.
				b.putInt("from", 1);
				openIntent(IntagerExchangeActivity.class, "积分兑换", b);
			}
		}
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.exchange:
			Bundle b = new Bundle();
			// The exchange button carries its goods row as its tag; adapterType picks the from
			// code, and the full row is passed along either way.
			MyRow row = (MyRow) v.getTag();
			if (row.getString("adapterType").equals("1")) {
				b.putString("siId", row.getString("siId"));
				b.putInt("from", 2);
			} else if (row.getString("adapterType").equals("2")) {
				b.putString("siId", row.getString("siId"));
				b.putInt("from", 3);
			}
			b.putSerializable("row", row);
			openIntent(IntagerExchangeActivity.class, "积分兑换", b);

			break;
		case R.id.tv_service_quan:
			// Each tab click first moves the highlight and currentIndex, then reloads the coupons
			// for that tab.
			selectedCouponType(0);
			refreshData();
			break;
		case R.id.tv_exchange_quan:
			selectedCouponType(1);
			refreshData();
			break;
		case R.id.tv_deductible_quan:
			selectedCouponType(2);
			refreshData();
			break;
		case R.id.tv_discount_quan:
			selectedCouponType(3);
			refreshData();
			break;
		}

	}

	/**
	 * The order of these ids sets the tab indexes 0 to 3 used by selectedCouponType and
	 * refreshData.
	 */
	private int[] resId = { R.id.tv_service_quan, R.id.tv_exchange_quan,
			R.id.tv_deductible_quan, R.id.tv_discount_quan };
	private int currentIndex = 0;

	/**
	 * Colors the chosen tab blue and the rest gray; an index outside 0 to 3 grays every tab and
	 * leaves currentIndex unchanged.
	 */
	public void selectedCouponType(int index) {
		for (int i = 0; i < resId.length; i++) {
			TextView v = (TextView) findViewById(resId[i]);
			if (index == i) {
				currentIndex = index;
				v.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
			} else {
				v.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}
}
