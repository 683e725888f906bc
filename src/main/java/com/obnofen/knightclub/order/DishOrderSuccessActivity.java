/*
 * Confirmation screen after a dish order; it keeps the "OrderNo" extra and passes it to
 * DishOrderDetailActivity when the detail link is tapped.
 */
package com.obnofen.knightclub.order;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

public class DishOrderSuccessActivity extends BaseActivity {
	
	/**
	 * Stays an empty string when the activity starts without an extras bundle.
	 */
	private String OrderNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_order_success);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			OrderNo = bundle.getString("OrderNo");
		}
	}

	@Override
	public void doWork(View view) {
		super.doWork(view);
		switch (view.getId()) {
		case R.id.tv_to_detail:
			Bundle bundle = new Bundle();
			bundle.putString("OrderNo", OrderNo);
			openIntent(DishOrderDetailActivity.class, "订单详情", bundle);
			break;
		}
	}
}
