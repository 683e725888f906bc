/*
 * Shows the member card to be charged for a given total. The Amount string from the intent is
 * parsed and displayed, then Memcardlist is requested for the current user. The first card
 * returned fills the card views. Choosing another card opens MemberCardActivity, and the row it
 * returns replaces the current row and sets memNo.
 */
package com.obnofen.knightclub.selfhelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetClubPrice;
import com.obnofen.knightclub.op.Memcardlist;
import com.obnofen.knightclub.own.MemberCardActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;

public class SelectMemberCardActivity extends BaseActivity {
	private final int selectCardRe = 10011;
	private MyRow row = new MyRow();
	private float totalAmount = 0;
	private String memNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecte_member_card);
		Bundle bundle = getIntent().getExtras();
		// Float.parseFloat throws if Amount is null or not numeric. For example, "128.5" becomes
		// 128.5 and is shown after the currency string.
		totalAmount = Float.parseFloat(bundle.getString("Amount"));
		setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + totalAmount);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, Memcardlist.class).run(User.getIn().getUserId());
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == Memcardlist.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				if (data != null && data.size() > 0) {
					// Only the first card in the list is used.
					row = data.get(0);
					initView();
				} else {
					// With no cards, row gets fixed values, but initView is not called. The views
					// keep whatever the layout shows.
					row.put("MemNoName", "一一");
					row.put("MemNo", "16163332556666");
					row.put("CardStatus", "1");
					row.put("EffectStartDate", "2017-11-15T15:45:20");
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == GetClubPrice.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;
				if (data != null && data.size() > 0) {

				}
			}
		}
	}

	private void initView() {
		setEText(R.id.card_type, row.getString("MemNoName"));
		setEText(R.id.card_num, row.getString("MemNo"));
		// CardStatus 0 and 1 map to their own labels. Any other value, for example 2, gets the
		// third label.
		int status = row.getInt("CardStatus");
		if (status == 0) {
			setEText(R.id.card_status, "已过期");
		} else if (status == 1) {
			setEText(R.id.card_status, "可使用");
		} else {
			setEText(R.id.card_status, "未知状态");
		}
		// The start date's T separator is replaced before getMDate formats it into the
		// card_create_date template.
		setEText(R.id.card_create_date, String.format(getString(R.string.card_create_date),
				getMDate(row.getString("EffectStartDate").replace("T", " "))));
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
			case R.id.change_card_ll:
				Bundle bd = new Bundle();
				bd.putString("from", "Self");
				openIntent(MemberCardActivity.class, R.string.select_card, bd, selectCardRe);
				break;
			case R.id.tv_sure_consume:
				bd = new Bundle();
				bd.putString("Amount", totalAmount + "");
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as the reply carries data.
		if (requestCode == selectCardRe && data != null) {
			row = U.getRow(data.getExtras(), "Row");
			initView();
			memNo = row.getString("MemNo");
		}
	}
}
