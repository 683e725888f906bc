package com.obnofen.knightclub.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.Introduce;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;

public class ClubIntroductActivity extends BaseActivity {
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_introduct);
		initWebView();
		// The text arrives later in onPostExecute; a failed request only shows its message.
		new MyAsyncTask(this, Introduce.class).run();
		ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
		ViewGroup.LayoutParams fl = ivBg.getLayoutParams();
		// The image is 100 dp narrower than the screen with height kept at 217:230 of the width,
		// so a width of 690 gives a height of 651.
		int width = ScreenUtil.getWidth(this)-UI.toPixel(this, 100);
		fl.width=width;
		fl.height=width*217/230;
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == Introduce.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				String data = (String) result.obj;
				loadContent(data);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		 wv = (WebView) this.findViewById(R.id.webView);

		wv.getSettings().setJavaScriptEnabled(true);// 设置可以支持执行js脚本
		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setHorizontalScrollBarEnabled(true);// 启用横向滚动条
		wv.getSettings().setSupportZoom(true);
		// A fully transparent background lets the image behind the web view show through.
		wv.setBackgroundColor(Color.argb(0, 0, 0, 0));
		wv.setHorizontalScrollbarOverlay(true);
		wv.setWebChromeClient(new WebChromeClient());
	}

	public void loadContent(String desc) {
		// Null or empty content is ignored and the web view keeps the visibility its layout gives
		// it.
		if (desc != null && !desc.equals("")) {
			if(desc.startsWith("http://")||desc.startsWith("file:")||desc.startsWith("https://")) {  
	            wv.loadUrl(desc);   
	        }  
			else{
			// 直接加载html数据
					try {
						// Plain HTML is wrapped in a page with a style that keeps images no wider
						// than the view.
						wv.loadDataWithBaseURL(null,
								"<html><head></head><body><font  size=\"3\">"+desc+
		                                	"<p align=\"center\"><strong><style type=\"text/css\">img {max-width:"
		                                	+ "100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>", "text/html", "utf-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			wv.setVisibility(View.VISIBLE);
		}
	}
}
