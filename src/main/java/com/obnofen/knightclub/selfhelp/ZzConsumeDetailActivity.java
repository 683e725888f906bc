/*
 * Shows the bill of the player passed in the ClubPlayerId extra. refreshData runs SelfPayBill, and
 * onPostExecute stores the returned row as bill and rebuilds one pager page per player on it.
 * Removing a player calls RemovePlayer with the bill's number, and a success refreshes the bill.
 * The merge and pay buttons open other screens for a result, and any RESULT_OK coming back reloads
 * the bill. Until the first successful load, bill is null and doWork ignores clicks.
 */
package com.obnofen.knightclub.selfhelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.RemovePlayer;
import com.obnofen.knightclub.op.SelfPayBill;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The play's bill of the ordering player: a page of expenses per player on it, removing players,
 * merging other cards into it, and paying it.
 */
public class ZzConsumeDetailActivity extends BaseActivity implements ConsumeDetailFragment.OnRemoveClick {
	/**
	 * These are the request codes for the merge and pay screens. onActivityResult does not compare
	 * them, since a successful result from either screen reloads the bill.
	 */
	private static final int PAY_RE = 1101, MERGE_RE = 1102;
	private String playerId;
	/**
	 * This holds the last successfully loaded bill row. It stays null until SelfPayBill succeeds,
	 * and a failed reload keeps the previous row.
	 */
	private MyRow bill;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zz_consume_detail);
		playerId = getIntent().getStringExtra("ClubPlayerId");
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The bill is looked up by playerId. The answer arrives in onPostExecute with op
		// SelfPayBill.
		new MyAsyncTask(this, SelfPayBill.class).run(playerId);
	}

	/** New pages for the bill's players; the old pages' fragments are dropped first. */
	private void showPlayers(MyData players) {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> old = fm.getFragments();
		// Detaching the adapter before removing fragments keeps the pager from asking the old
		// adapter for fragments while they are being removed.
		viewPager.setAdapter(null);
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : old) {
			ft.remove(f);
		}
		// commitNow applies the removal at once, before the new adapter is installed, instead of
		// later on the main loop.
		ft.commitNow();
		for (MyRow p : players) {
			String id = p.getString("ClubPlayerID");
			// The first flag is false only for the player this screen was opened for. For example,
			// with ids A (own) and B, A's page gets false and B's gets true. Each fragment is
			// stored in its row under "fragment" for the adapter.
			p.put("fragment", ConsumeDetailFragment.newInstance(!id.equals(playerId), id, p.getString("ClubPlayerName")));
		}
		viewPager.setAdapter(new ConsumePagerAdapter(fm, players));
	}

	@Override
	public void onRemoveClick(String removeId, ConsumeDetailFragment fragment) {
		// The removed player's id goes out together with the current bill's BillNo as the pay
		// order number.
		new MyAsyncTask(this, RemovePlayer.class).run(removeId, bill.getString("BillNo"));
	}

	@Override
	public void doWork(View v) {
		// The buttons do nothing until a bill has loaded, because both branches read from it.
		if (bill == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_merge:
				Bundle m = new Bundle();
				m.putString("playerId", playerId);
				m.putString("payOrderId", bill.getString("BillNo"));
				openIntent(MergeCardActivity.class, "合并卡", m, MERGE_RE);
				break;
			case R.id.tv_pay:
				PayInfo payInfo = new PayInfo();
				payInfo.setOrderId(bill.getString("BillNo"));
				payInfo.setOrderPrice(bill.getDouble("Amount"));
				payInfo.setPayFrom(PayFrom.ZI_ZHU);
				payInfo.setPayTypes(new ArrayList<>(Arrays.asList(PayType.ACCOUNT_PAY, PayType.SIGN_BILL,
						PayType.WEI_CHAT_PAY, PayType.ALI_PAY)));
				payInfo.setDefalutPayType(PayType.ACCOUNT_PAY);
				Bundle b = new Bundle();
				b.putSerializable("payInfo", payInfo);
				b.putString("playerId", playerId);
				openIntent(SelfHelpPayActivity.class, "支付", b, PAY_RE);
				break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SelfPayBill.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				bill = (MyRow) result.obj;
				// PayStatus 1 switches the total label to the paid prefix and hides the pay and
				// merge buttons. For example, an unpaid Amount of 120 shows the total prefix, the
				// yuan string, then 120.
				boolean paid = bill.getInt("PayStatus") == 1;
				setEText(R.id.tv_all_amount, (paid ? "已支付 " : "合计 ") + getString(R.string.yuan) + bill.getString("Amount"));
				if (paid) {
					hide(R.id.tv_pay);
					hide(R.id.tv_merge);
				}
				showPlayers((MyData) bill.get("Players"));
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == RemovePlayer.class) {
			// A toast is shown whether or not the removal worked, but the bill is reloaded only
			// when it succeeded.
			UI.showToast(this, result.msg);
			if (result.code == BRT.SUCCESS.getCode()) {
				refreshData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the bill, whichever request code it came from.
		if (resultCode == RESULT_OK) {
			refreshData();
		}
	}
}
