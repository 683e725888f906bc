/*
 * Lets the member pick one coupon for an order. It reads product ids, an amount and sku ids from
 * the launching intent, shows one of two tab groups depending on whether the order is for a
 * service, and loads the matching coupon list for the current customer. The shared index field
 * records which list kind is active. Tab changes set it, re-bind the list to the matching lookup
 * and ask for a refresh, and refreshData uses it to choose the lookup and its argument. Results
 * arrive in onPostExecute and are appended to the adapter, and tapping a row hands that row back
 * to the caller as the activity result.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.obnofen.device.op.MemberFindAvailableDeductionCouponList;
import com.obnofen.device.op.MemberFindAvailableDiscountCouponList;
import com.obnofen.device.op.MemberFindAvailableExchangeCouponList;
import com.obnofen.device.op.MemberFindAvailableServiceCouponList;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class CouponSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	CouponSelectAdapter adapter;

	RadioGroup radioGroup, serviceRadioGroup;

	/**
	 * Active list kind: 0 discount, 1 and 3 deduction (from the regular and the service tab
	 * group), 2 exchange, 4 service coupons. refreshData starts no request for any other value.
	 */
	int index = 0;

	ListView listView;

	Criteria criteria;

	private String productIds = "";

	private String orderAmount = "";

	private String skuIds = "";

	private boolean isServiceProduct = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_select);

		Bundle extras = getIntent().getExtras();
		// Without extras the three id strings stay empty and isServiceProduct stays false, so the
		// regular tabs and the discount list are shown.
		if (extras != null) {
			productIds = extras.getString("productIds", "");
			// The amount arrives under the key "ddd" and is the argument later sent with both
			// deduction lookups.
			orderAmount = extras.getString("ddd", "");
			skuIds = extras.getString("skuIds", "");
			isServiceProduct = extras.getBoolean("isService", false);
		}

		serviceRadioGroup = (RadioGroup) findViewById(R.id.coupon_service_radiogroup);
		radioGroup = (RadioGroup) findViewById(R.id.coupon_radiogroup);
		// Service orders start on the deduction list of the service tab group (index 3) and hide
		// the regular group, so only serviceRadioGroup's listener can be triggered by the user.
		if (isServiceProduct) {
			index = 3;
			serviceRadioGroup.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
		} else {
			index = 0;
			serviceRadioGroup.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
		}

		criteria = new Criteria();
		listView = (ListView) findViewById(R.id.coupon_list);
		adapter = new CouponSelectAdapter(this, new MyData());
		// Only 0 or 3 can reach here, since index was just set from isServiceProduct.
		if (index == 0) {
			initList(listView, adapter, criteria, MemberFindAvailableDiscountCouponList.class);
		} else if (index == 3) {
			initList(listView, adapter, criteria, MemberFindAvailableDeductionCouponList.class);
		}
		listView.setOnItemClickListener(this);
		addEmptyView(listView);

		refreshData();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// index is assigned before the list is re-bound, so any later refreshData() call
				// sends the lookup and argument that match the chosen tab.
				switch (checkedId) {
				case R.id.coupon_discount:
					index = 0;
					initList(listView, adapter, criteria, MemberFindAvailableDiscountCouponList.class);
					refreshData(true, MemberFindAvailableDiscountCouponList.class);
					break;
				case R.id.coupon_deductible:
					index = 1;
					initList(listView, adapter, criteria, MemberFindAvailableDeductionCouponList.class);
					refreshData(true, MemberFindAvailableDeductionCouponList.class);
					break;
				case R.id.coupon_exchange:
					index = 2;
					initList(listView, adapter, criteria, MemberFindAvailableExchangeCouponList.class);
					refreshData(true, MemberFindAvailableExchangeCouponList.class);
					break;
				default:
					break;
				}
			}
		});

		serviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.coupon_service_deductible:
					index = 3;
					initList(listView, adapter, criteria, MemberFindAvailableDeductionCouponList.class);
					refreshData(true, MemberFindAvailableDeductionCouponList.class);
					break;
				case R.id.coupon_service_two:
					index = 4;
					initList(listView, adapter, criteria, MemberFindAvailableServiceCouponList.class);
					refreshData(true, MemberFindAvailableServiceCouponList.class);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Each kind sends a different id string: discount uses productIds, deduction uses orderAmount,
		// exchange and service use skuIds. Index 1 and 3 hit the same lookup.
		switch (index) {
		case 0:
			new MyAsyncTask(this, MemberFindAvailableDiscountCouponList.class)
					.run(User.getInstance().getCustomerId(), productIds);
			break;
		case 1:
			new MyAsyncTask(this, MemberFindAvailableDeductionCouponList.class)
					.run(User.getInstance().getCustomerId(), orderAmount);
			break;
		case 2:
			new MyAsyncTask(this, MemberFindAvailableExchangeCouponList.class)
					.run(User.getInstance().getCustomerId(), skuIds);
			break;
		case 3:
			new MyAsyncTask(this, MemberFindAvailableDeductionCouponList.class)
					.run(User.getInstance().getCustomerId(), orderAmount);
			break;
		case 4:
			new MyAsyncTask(this, MemberFindAvailableServiceCouponList.class)
					.run(User.getInstance().getCustomerId(), skuIds);
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Each of the four coupon lookups ends in addData on the same adapter. Results from any
		// other op are ignored here.
		if (op == MemberFindAvailableDiscountCouponList.class) {
			// 折扣券
			addData(result);
		} else if (op == MemberFindAvailableDeductionCouponList.class) {
			// 抵扣券
			addData(result);
		} else if (op == MemberFindAvailableExchangeCouponList.class) {
			// 兑换券
			addData(result);
		} else if (op == MemberFindAvailableServiceCouponList.class) {
			// 服务券
			addData(result);
		}
	}

	private void addData(Result result) {
		// Only SUCCESS appends rows. DATABASE_EXE_NULL is silent, so an empty result shows no
		// toast, and any other code shows result.msg.
		if (result.code == WHRT.SUCCESS) {
			MyData data = (MyData) result.obj;
			if (data != null) {
				adapter.addAll(data);
			}
			// The adapter is notified even when obj is null, so the list still redraws.
			adapter.notifyDataSetChanged();
		} else if (result.code != WHRT.DATABASE_EXE_NULL) {
			UI.showToast(CouponSelectActivity.this, result.msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen MyRow goes back to the caller under "coupon" with RESULT_OK. A null row
		// leaves the activity open with no result set.
		MyRow row = adapter.getItem(position);
		if (row != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("coupon", row);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
