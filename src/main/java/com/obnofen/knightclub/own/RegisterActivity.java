/*
 * Hosts registration inside a WebView, loading the webRegedit path appended to the WH_URL
 * constant.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;

/**
 * Registration: the back-end's web registration page.
 */
public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing the URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BC.WH_URL + "/webRegedit");
    }
}
