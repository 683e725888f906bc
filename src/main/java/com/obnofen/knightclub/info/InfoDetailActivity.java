/*
 * Shows one news item. onCreate sets up the WebView, reads the item id from the launching intent
 * and starts the InfoDetail request. The reply arrives in onPostExecute, which fills the title and
 * time views and passes the body to loadContent. loadContent either loads a URL or renders an HTML
 * fragment, and it uses the wv field that initWebView assigns.
 */
package com.obnofen.knightclub.info;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.InfoDetail;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;

public class InfoDetailActivity extends BaseActivity {
    WebView wv;

    /**
     * Set from the "id" int extra that InfoFragment puts into the bundle.
     */
    long infoId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        // Runs before the request starts, so wv is assigned before any result can reach
        // loadContent.
        initWebView();
        // The extra is read with getInt, so an int value is widened to long here.
        infoId = getIntent().getExtras().getInt("id");
        new MyAsyncTask(this, InfoDetail.class).run(infoId);

    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == InfoDetail.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                if (row != null) {
                    setEText(R.id.tv_title, row.getString("Title"));
                    // The 'T' between the date and time parts of the server timestamp becomes a
                    // space before U.getMDate formats it.
                    setEText(R.id.tv_time, U.getMDate(row.getString("PublishDate").replace("T", " ")));
                    loadContent(row.getString("Contents"));
                }
            } else {
                // On failure only a toast is shown, and the title, time and web views keep their
                // layout defaults.
                UI.showToast(this, result.msg);
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setHorizontalScrollBarEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        wv.setHorizontalScrollbarOverlay(true);
        wv.setWebChromeClient(new WebChromeClient());
    }

    public void loadContent(String desc) {
        // Null or empty content does nothing, so the WebView's visibility is left as it was.
        if (desc != null && !desc.equals("")) {
            // URLs are loaded directly, anything else is wrapped as an HTML fragment
            if (desc.startsWith("http://") || desc.startsWith("file:") || desc.startsWith("https://")) {
                wv.loadUrl(desc);
            } else {
                try {
                    // The img rule with max-width 100% keeps pictures within the view width; the
                    // markup after desc carries that style block and a trailing non-breaking
                    // space.
                    wv.loadDataWithBaseURL(null, "<html><head></head><body><font  size=\"3\">" + desc
                            + "<p align=\"center\"><strong><style type=\"text/css\">img {max-width:100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>", "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after either load path, including the case where loadDataWithBaseURL threw and
            // the exception was only printed.
            wv.setVisibility(View.VISIBLE);
        }
    }
}
