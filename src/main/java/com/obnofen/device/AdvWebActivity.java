package com.obnofen.device;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnofen.knightclub.R;

/** An advert's web page: the "url" extra in a WebView, titled by the advert. */
public class AdvWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_web);
		WebView web = (WebView) findViewById(R.id.web);
		// Without a WebViewClient, links followed on the page would leave the app for a browser
		// instead of loading here.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
