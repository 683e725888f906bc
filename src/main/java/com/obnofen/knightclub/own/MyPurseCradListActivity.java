/*
 * Lists the current user's prepaid cards in one of two modes, chosen from the launch extras. When
 * PayInfo carries a non-empty order id, this is a payment screen. It shows the order total, and
 * tapping a card makes it the single checked row. The pay button then sends the checked card
 * number, player id and order price as PerPaidPay, and finishes with RESULT_OK on success.
 * Otherwise, tapping a card opens MyPurseActivity with that card's row. Cards loaded by
 * PerPaidCardList are also stored on the User singleton.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.PerPaidCardList;
import com.obnofen.knightclub.op.PerPaidPay;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class MyPurseCradListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MyPurseCardListAdapter adapter;
	private PayInfo payInfo = null;
	private String playerId = "";// 代付的用户ID
	private boolean isPay = false;// 是否代付
	private MyData data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypurse_card_list);
		Bundle bu = getIntent().getExtras();
		if (bu != null) {
			playerId = bu.getString("playerId");
			payInfo = (PayInfo) bu.getSerializable("payInfo");
			// isPay must be settled before initView, which uses it to show the pay bar and to put
			// the adapter into pay mode.
			if (payInfo != null
					&& !TextUtils.isEmpty(payInfo.getOrderId())) {
				isPay = true;
			}
		}
		initView();
		refreshData();
	}

	public void initView() {
		if (isPay) {// 代付界面
			show(R.id.ll_pay);
			setEText(R.id.tv_all_amount, getString(R.string.yuan) + " "
					+ payInfo.getOrderPrice());
		}
		data = new MyData();
		listView = (ListView) findViewById(R.id.list);
		adapter = new MyPurseCardListAdapter(this, data);
		adapter.setPay(isPay);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}
	

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, PerPaidCardList.class).run(User.getIn().getUserId());
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == PerPaidCardList.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				// The fetched cards are stored on User before being appended to the adapter.
				User.getIn().setMemValueCards(data);
				adapter.addAll(data);
			}
		} else if (op == PerPaidPay.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				UI.showToast(this, "支付成功");
				setResult(RESULT_OK);
				finish();
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View view) {

		switch (view.getId()) {
		case R.id.tv_pay:
			String cardNo = "";
			// Takes the first row flagged "check". onItemClick keeps at most one such flag, so
			// this is the selected card.
			for (int i = 0; i < adapter.getCount(); i++) {
				MyRow row = adapter.getItem(i);
				if (row.getBoolean("check")){
					cardNo = row.getString("CardNo");
					break;
				}
			}
			// With no card checked, the user is prompted and no request is sent.
			if(TextUtils.isEmpty(cardNo)){
				UI.showToast(this, "请选择储值卡");
				return;
			}
			// For a ZI_ZHU pay source, PerPaidPay is sent with the player id, card number and
			// order price. Its result arrives in onPostExecute, which closes the screen on
			// success.
			if (payInfo.getPayFrom().equals(PayFrom.ZI_ZHU)) {
				new MyAsyncTask(this, PerPaidPay.class).run(playerId,cardNo,payInfo.getOrderPrice());
			} else if (payInfo.getPayFrom().equals(PayFrom.WH_SHOP)) {
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isPay) {
			// Every row's "check" is cleared before the tapped row is set, so exactly one card
			// ends up selected; the list is then redrawn.
			for (int i = 0; i < adapter.getCount(); i++) {
				MyRow row = adapter.getItem(i);
				row.put("check", false);
			}
			adapter.getItem(position).put("check", true);
			adapter.notifyDataSetChanged();
		}else{
			Bundle b = new Bundle();
			// The whole card row is passed as "Row", which MyPurseActivity reads for its balance
			// and card number.
			b.putSerializable("Row", adapter.getItem(position));
			openIntent(MyPurseActivity.class, R.string.trade_blotter, b);
		}
	}
}
