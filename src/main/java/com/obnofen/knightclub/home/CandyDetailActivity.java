/*
 * Shows one caddy's details from the row passed in the intent extras under "Row": name, work
 * number, a grade badge, a photo sized to a third of the screen height, and HTML remarks in a web
 * view. A single tab is set up, and switching tabs swaps the web view for a list view.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CandyDetailActivity extends BaseActivity implements OnTabSelectListener {
	ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
	/**
	 * initView reads this row directly, so it relies on the extras carrying one.
	 */
	private MyRow ro;
	private MyData data;
	private SelectBallFriendAdapter adapter=null;
	private CommonTabLayout commonTabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candy_detail);
		if (getIntent().getExtras() != null)
			ro = U.getRow(getIntent().getExtras(), "Row");
		initView();
	}

	private void initView() {
		setEText(R.id.name, ro.getString("CaddyName"));
		setEText(R.id.work_num, String.format(getString(R.string.work_no), ro.getString("CaddyNo")));
		String caddyGrade = ro.getString("CaddyGrade");
		// Grades A to D are matched case-insensitively, and any other grade leaves the badge image
		// unchanged.
		if (caddyGrade.equalsIgnoreCase("A"))
			setImage(R.id.iv_level, R.mipmap.caddy_ad);
		else if (caddyGrade.equalsIgnoreCase("B"))
			setImage(R.id.iv_level, R.mipmap.caddy_bd);
		else if (caddyGrade.equalsIgnoreCase("C"))
			setImage(R.id.iv_level, R.mipmap.caddy_cd);
		else if (caddyGrade.equalsIgnoreCase("D"))
			setImage(R.id.iv_level, R.mipmap.caddy_dd);
		
		// The photo is as wide as its parent and one third of the screen height.
		findViewById(R.id.iv_candy).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.getHeight() / 3));
		setImage(R.id.iv_candy, ro.getString("CaddyPhoto"));
		
		commonTabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
		tabs.add(new MainTabEntity("球僮详情", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
		commonTabLayout.setTabData(tabs);
		commonTabLayout.setIconVisible(false);
		commonTabLayout.setOnTabSelectListener(this);
		WebView webView = (WebView) findViewById(R.id.detial_web);
		// With a null base URL the remarks are shown as inline HTML only.
		webView.loadDataWithBaseURL(null, ro.getString("CaddyRemarks"), "text/html", "utf-8", null);
	}

	@Override
	public void onTabReselect(int position) {
	}

	@Override
	public void onTabSelect(int position) {
		// Tab 0, the only tab added, shows the remarks web view and hides the list.
		if (position == 0) {
			show(R.id.detial_web);
			hide(R.id.detail_listView);
		} else {
			hide(R.id.detial_web);
			show(R.id.detail_listView);
			if(adapter==null){
			}
		}
	}
}
