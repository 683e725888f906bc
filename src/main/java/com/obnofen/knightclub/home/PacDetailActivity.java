/*
 * Shows one package, loaded by the "ID" extra through the PackageInfo operation, and lets the user
 * pick options and buy it. A successful load fills the name, price, validity range, banner and
 * HTML description, and keeps the row in ro for the option popup. The buyer's choice lives in
 * memType, dayType, price and count: updatePacInfo resets them to defaults, the popup's
 * onSureClick overwrites them, and refreshAttrAndPrice displays them. The buy button sends those
 * four values with ID through SavePOrder; on success it opens the package order list, otherwise it
 * toasts the server message.
 */
package com.obnofen.knightclub.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.PackageInfo;
import com.obnofen.knightclub.op.SavePOrder;
import com.obnofen.knightclub.order.DishPayActivity;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class PacDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener ,PackageAttrSelectPopuWindow.SureClickListener{
	Banner banner;
	
	private String ID = "";// 套餐索引
	/**
	 * Row kept for the option popup; it stays null until PackageInfo succeeds, so showPacAttrPopu
	 * does nothing before then.
	 */
	private MyRow ro;

	private WebView wv;// 描述

	/**
	 * Request code passed when the pay screen is opened for a result.
	 */
	private final int PAY_REQUEST = 1562;
	private String memType = "";
	private String dayType = "";
	/**
	 * Unit price of the current choice; the order total is price times count, e.g. 88.0 × 3 =
	 * 264.0 in toPay.
	 */
	private double price = 0;
	private int count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_detail);
		
		// The launching Intent must carry extras with an "ID" string, as PacBuyListActivity
		// supplies; getExtras() returns null otherwise and this line throws.
		ID = getIntent().getExtras().getString("ID");
		
		banner = (Banner) findViewById(R.id.pac_banner);
		// Ratio 2 makes the banner half as tall as the screen is wide.
		initBanner(banner,2);
		initWebView();
		
		refreshData();
	}

	@Override
	public void doWork(View view) {
		super.doWork(view);
		
		// Only the buy and option views are handled; any other id falls through after the base
		// class has seen it.
		switch (view.getId()){
		case R.id.ll_pac_buy:// 购买套餐
			saveOrder();
			break;
		case R.id.ll_select_attr:// 选择相关属性
			showPacAttrPopu(view);
			break;
		}
	}
	

	@Override
	public void refreshData() {
		super.refreshData();
		
		new MyAsyncTask(this, PackageInfo.class).run(ID);
	}
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		
		if(op==PackageInfo.class){
			if(result.code==BRT.SUCCESS.getCode()){
				MyRow row = (MyRow) result.obj;
				if(row!=null){
					// Set before updatePacInfo so the popup can open as soon as the screen is
					// filled.
					ro = MyRow.fromMap(row);
					updatePacInfo(row);
				}
			}
		}else if(op==SavePOrder.class){
			if(result.code==BRT.SUCCESS.getCode()){
				String orderId = (String) result.obj;
				openIntent(PacOrderListActivity.class, R.string.package_order);
			}else{
				UI.showToast(this, result.msg);
			}
		}
	}
	
	private void toPay(String orderId){
		PayInfo payInfo = new PayInfo();
		payInfo.setDefalutPayType(PayType.ALI_PAY);
		ArrayList<PayType> payTypes = new ArrayList<>();
		payTypes.add(PayType.WEI_CHAT_PAY);
		payTypes.add(PayType.ALI_PAY);
		payInfo.setPayTypes(payTypes);
		payInfo.setOrderId(orderId);
		// Total charged is unit price times count.
		payInfo.setOrderPrice(price * count);
		payInfo.setPayFrom(PayFrom.PACKAGE_BUY);
		Bundle bundle = new Bundle();
		bundle.putSerializable("payInfo", payInfo);
		openIntent(DishPayActivity.class, "支付", bundle, PAY_REQUEST);
		// The detail screen closes once the pay screen is launched, so going back does not return
		// here.
		finish();
	}
	private void updatePacInfo(MyRow row){
		setEText(R.id.tv_pac_name, row.getString("PackageName"));
		setEText(R.id.tv_pac_price, getString(R.string.yuan)+row.getString("GuestHolidayPrice"));
		// Replacing "T" with a space turns a timestamp's date/time separator into a space before
		// U.getMDate formats both ends of the range.
		setEText(R.id.tv_pac_trange, U.getMDate(row.getString("EffectiveStartTime").replace("T", " ")) + "~" + U.getMDate(row.getString("EffectiveEndTime").replace("T", " ")));
		loadContent(row.getString("PackageDetails"));
		
		// Defaults for a fresh load: memType "0" shows as guest, dayType "1" as holiday, one unit
		// at the guest holiday price.
		memType = "0";
		dayType = "1";
		count = 1;
		price = row.getDouble("GuestHolidayPrice");
		
		// Writes tv_pac_price again right after the line above set it, so the plain number from
		// refreshAttrAndPrice is what stays on screen.
		refreshAttrAndPrice();
		
		// PackageBanner holds comma-separated image URLs; the two empty keys are passed through
		// unchanged.
		updateBanner(banner, row.getString("PackageBanner"), "", "");
		
		
		
	}

	private void initBanner(Banner banner, int ratio) {
		List<String> imagelist = new ArrayList<>();
		banner.setBannerStyle(1);
		banner.setImageLoader(new GlideImageLoader());
		// The banner starts with an empty image list and gets real URLs later from updateBanner.
		banner.setImages(imagelist);
		banner.setDelayTime(5000);
		// Banner height is screen width divided by ratio; with 2 and a 1080 px wide screen it is
		// 540 px.
		float height = (float) ScreenUtil.getWidth(this) / ratio;
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
		banner.setLayoutParams(l);
		banner.setIndicatorGravity(6);
		banner.start();
	}

	private void updateBanner(Banner banner, String data, String imgKey, String titleKey) {
	
		if(!TextUtils.isEmpty(data)){
			// Splitting "a.jpg,b.jpg" yields two entries, each added as one slide; an empty or
			// null string leaves the banner as it was.
			String[] urls = data.split(",");
			if(urls!=null){
				ArrayList<String> imgUrl = new ArrayList<>();
				for(int i=0;i<urls.length;i++){
					imgUrl.add(urls[i]);
				}
				
				banner.update(imgUrl);
			}
		}
	}
	private void showPacAttrPopu(View view){
		if(ro!=null){
			View v = getLayoutInflater().inflate(R.layout.package_attr_pop_layout, null);
			// Popup height is screen height divided by 2.5, e.g. 2000 px gives 800 px.
			int height = (int) (ScreenUtil.getScreen(this).heightPixels / 2.5);
			PackageAttrSelectPopuWindow pp = new PackageAttrSelectPopuWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, height, false);
			// The current selection is passed in so the popup opens with it, and onSureClick
			// receives the new one.
			pp.setShowPackage(ro,memType,dayType,count);
			pp.setSureClickListener(this);
			// A background drawable is set together with outside touchable so a touch outside the
			// popup can dismiss it.
			pp.setBackgroundDrawable(new BitmapDrawable());
			pp.setOutsideTouchable(true);
			pp.setOnDismissListener(this);
			pp.setFocusable(true);
			pp.setAnimationStyle(R.style.popWindow_anim_style);
			LinearLayout b=(LinearLayout) findViewById(R.id.ll_select_attr);
			pp.showAtLocation(b, Gravity.BOTTOM, 0, 0);
			// Shows the dimming layer; onDismiss hides it again with 1.
			setBackgroundBlack(0);
		}
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		wv = (WebView) findViewById(R.id.webView);
		// 支持JavaScript
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setHorizontalScrollBarEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		wv.setHorizontalScrollbarOverlay(true);
		wv.setWebChromeClient(new WebChromeClient());
	}

	public void loadContent(String desc) {
		if (desc != null && !desc.equals("")) {
			if (desc.startsWith("http://") || desc.startsWith("file:") || desc.startsWith("https://")) {

				wv.loadUrl(desc);

			} else {
				try {
					// The fragment is wrapped in a page whose style caps images at the view width;
					// the base URL is null.
					wv.loadDataWithBaseURL(null, "<html><head></head><body><font  size=\"3\">" + desc
							+ "<p align=\"center\"><strong><style type=\"text/css\">img {max-width:100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>", "text/html",
							"utf-8", null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The WebView is made visible only when there is content; a null or empty description
			// leaves it untouched.
			wv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDismiss() {
		setBackgroundBlack(1);
	}
	
	/**
	 * 0 shows the all_choice_layout overlay and 1 hides it; other values, or a layout that is
	 * absent, change nothing.
	 */
	public void setBackgroundBlack(int what){		
		LinearLayout view = (LinearLayout)findViewById(R.id.all_choice_layout);
		if(view!=null)
			switch(what){
			case 0:
				view.setVisibility(View.VISIBLE);
				break;
			case 1:
				view.setVisibility(View.GONE);
				break;

			}
	}
	@Override
	public void onSureClick(String memType, String dayType, double price, int count) {
		
		// The popup's values replace the stored choice, including the unit price used by
		// saveOrder.
		this.memType = memType;
		this.dayType = dayType;
		this.price = price;
		this.count = count;
		
		refreshAttrAndPrice();
		
	}

	private void refreshAttrAndPrice(){
		String memT;
		// Only "1" means member; every other value, including the default "0", shows as guest.
		// dayType follows the same rule, "1" for holiday, anything else weekday.
		if(memType.equals("1")){
			memT = "会员";
		}else{
			memT = "嘉宾";
		}
		
		String s = dayType.equals("1") ? "假日" : "平日";
	
		// Concatenating a double prints it with a decimal, e.g. 88.0.
		setEText(R.id.tv_pac_price, price + "");
		setEText(R.id.tv_pac_type, memT + "," + s);// 属性：用户类型,日期类型
	}

	private void saveOrder(){
		
		
		// Sends the current count, unit price, member type, day type and package ID; the result
		// comes back in onPostExecute under SavePOrder.
		new MyAsyncTask(this, SavePOrder.class).run(count, price, memType, dayType, ID);
	}

	
	
}
