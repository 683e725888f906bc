package com.obnofen.knightclub.own;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

public class NotificationDetail extends BaseActivity {

	private MyRow row;
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail_web);
		initWebView();
		Bundle bundle = getIntent().getExtras();
		// Without extras, row stays null and initView is skipped, leaving the title unset.
		if (bundle != null) {
			row = U.getRow(bundle, "Row");
			initView();
		}
	}

	private void initView() {
		setEText(R.id.title, row.getString("Contents"));
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		wv = (WebView) findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setHorizontalScrollBarEnabled(true);
		wv.getSettings().setSupportZoom(true); // 支持网页缩放
		wv.setBackgroundColor(Color.parseColor("#FFFFFF"));// 背景为白色
		wv.getBackground().setAlpha(255);// 设定背景透明度 0-255
		wv.setHorizontalScrollbarOverlay(true);
		wv.setWebChromeClient(new WebChromeClient());
	}

	public void loadContent(String desc) {
		// Null or empty content returns at once, without touching the WebView.
		if (desc == null || desc.equals("")) {
			return;
		} else {
			if (desc.startsWith("http://") || desc.startsWith("file:")
					|| desc.startsWith("https://")) {
				wv.loadUrl(desc);
			} else {
				try {
					// The inline style caps images at 100% of the page width, so wide pictures fit
					// the view.
					wv.loadDataWithBaseURL(
							null,
							"<html><head></head><body><font color=\"#000000\" size=\"3\">"
									+ desc
									+ "<p align=\"center\"><strong><style type=\"text/css\">img {max-width:100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>",
							"text/html", "utf-8", null);
					initWebView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				wv.setVisibility(View.VISIBLE);
			}
		}
	}
}
