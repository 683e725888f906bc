/*
 * Renders one row layout in two modes chosen by the public isComment flag. Comment mode shows the
 * avatar, name, date and text. Otherwise the comment block is hidden and the row's content is
 * loaded into a WebView.
 */
package com.obnofen.knightclub.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingCommentAdapter extends BaseAdapter {
    public boolean isComment = false;
    public GolfShoppingCommentAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.item_golf_shopdetail_comment, data);
    }
    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position,v,row);
        if(isComment){
            show(v, R.id.comment_item);
            hide(v, R.id.webView);
            setImage(R.id.img,row.getString("img_url"));
            setEText(R.id.name,row.getString("name"));
            // Only the first eleven characters of the date string are shown.
            setEText(R.id.date,row.getString("date").substring(0,11));
            setEText(R.id.content,row.getString("content"));
        }else {
            hide(v, R.id.comment_item);
            show(v, R.id.webView);
            WebView wv = (WebView) v.findViewById(R.id.webview);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)wv.getLayoutParams(); //取WebView当前的布局参数
            // Margins of -16 on both sides let the WebView extend past the row's padding; layout
            // margins are in pixels.
            linearParams.leftMargin = -16;
            linearParams.rightMargin = -16;
            wv.setLayoutParams(linearParams); //使设置好的布局参数应用到WebView
            loadContent(wv,row.getString("content"));
        }
    }

    public void loadContent(WebView wv, String desc) {
        if (null != desc && !desc.equals("")) {
            if (desc.startsWith("http://") || desc.startsWith("https://")) {
                wv.loadUrl(desc);
            } else {
                try {
                    wv.loadDataWithBaseURL(null, "<html><head></head>" + "<body><font color=\"#808080\" size=\"3\">" + desc+"<p align=\"center\"><strong><style type=\"text/css\">img {max-width:100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>", "text/html", "utf-8",null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            wv.setVisibility(View.VISIBLE);
        }
    }
}
