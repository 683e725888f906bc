/*
 * Shows the comments for one order detail. onCreate reads odiId from the JSON string extra comment
 * and wires the list to a Criteria pager through initList; refreshData then requests the current
 * page. Each successful reply is appended to the adapter, and when odiId is set every row is
 * stamped with the current user's avatar and nickname.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.obnofen.device.op.ProductFindCommentByOrderDetailId;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class CommentListActivity extends BaseActivity {

    String odiId;
    Criteria criteria;
    MyData commentData;
    ListView listView;
    CommentAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        criteria = new Criteria();
        commentData = new MyData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra defaults to an empty string. If JsonUtil yields no row, odiId stays
            // null and the request is still sent.
            String comment = bundle.getString("comment", "");
            MyRow row = JsonUtil.getRow(comment);
            if (row != null) {
                odiId = row.getString("odiId");

            }
        }
        listView = (ListView) findViewById(R.id.recomment_list);
        adapter = new CommentAdapter(this, commentData);
        addEmptyView(listView);
        initList(listView, adapter, criteria, ProductFindCommentByOrderDetailId.class);
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // PageIndex is converted to a zero-based page; for example, PageIndex 1 requests page 0.
        new MyAsyncTask(this, ProductFindCommentByOrderDetailId.class).run(odiId, criteria.PageIndex - 1, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        if (op == ProductFindCommentByOrderDetailId.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData data = (MyData) result.obj;
                if (!TextUtils.isEmpty(odiId)) {
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            MyRow r = data.get(i);
                            // Comments are treated as the current user's own, so the author fields
                            // come from User instead of from the reply.
                            r.put("headIcon", User.getInstance().getHeadIcon());
                            r.put("nickname", User.getInstance().getNickName());
                        }

                    }
                }
                if (data == null) {
                    data = new MyData();
                }
                // Rows are appended rather than replaced, so later pages build up in the list; a
                // null reply adds nothing.
                adapter.addAll(data);
            } else {
                UI.showToast(CommentListActivity.this, result.msg);
            }

        }
    }
}
