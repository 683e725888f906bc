package com.obnofen.device.shopCarFragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnofen.device.BaseFragment;
import com.obnofen.knightclub.R;

/**
 * The product's web detail: the productDetails HTML that ShopDesActivity hands over, shown in a
 * WebView (kept until the view exists when it comes first).
 */
public class GoodsDetailWebFragment extends BaseFragment {
    private WebView webView;
    private String html;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail_web;
    }

    @Override
    public void onCreateView(View view, ViewGroup container, android.os.Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.web);
        // Replays HTML that arrived before the view existed, or the last HTML after the view is
        // rebuilt.
        if (html != null) {
            loadData(html);
        }
    }

    public void loadData(String data) {
        // Null becomes empty, so a later onCreateView still replays it and shows a blank page.
        html = data == null ? "" : data;
        if (webView != null) {
            // With a null base URL, relative links and images in the HTML have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
