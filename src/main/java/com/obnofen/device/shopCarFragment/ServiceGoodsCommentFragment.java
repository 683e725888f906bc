/*
 * Shows a paged, pull-to-refresh list of comments for the host ServiceShopDesActivity's productId,
 * together with per-category comment counts. onAttach captures the activity, and onCreateView
 * creates the adapter, hooks up the refresh layout and fires the first request. onPostExecute
 * appends each returned page to the adapter. criteria holds the paging state that refresh,
 * load-more and every request share.
 */
package com.obnofen.device.shopCarFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.CommentAdapter;
import com.obnofen.device.ServiceShopDesActivity;
import com.obnofen.device.op.ProductFindCommentListByProductId;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class ServiceGoodsCommentFragment extends BaseFragment {
    private View rootView;
    ListView list;
    CommentAdapter adapter;
    TwinklingRefreshLayout refreshLayout;
    /**
     * The cast in onAttach throws unless the host is a ServiceShopDesActivity; refreshData reads
     * productId from it.
     */
    ServiceShopDesActivity activity;
    /**
     * Paging state sent with every request; refresh resets it and load-more advances it.
     */
    Criteria criteria = new Criteria();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ServiceShopDesActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_comment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_comment, null);
        list = (ListView) rootView.findViewById(R.id.recomment_list);
        // The adapter must exist before any request, because the refresh listener and
        // onPostExecute both use it.
        initListView();
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh returns to page 0 with 20 rows and clears the adapter before fetching,
                // so the new first page replaces the old list instead of being added to it.
                criteria.PageIndex = 0;
                criteria.PageSize = 20;
                adapter.clear();
                refreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more only advances the page and results are appended, e.g. after pages 0
                // and 1 at size 20 the adapter holds up to 40 rows.
                criteria.PageIndex++;
                refreshData();
            }

            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
            }

            @Override
            public void onFinishLoadMore() {
                super.onFinishLoadMore();
            }
        });
        // The first load uses criteria as constructed, before any refresh has set the page size.
        refreshData();
        return rootView;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        new MyAsyncTask(this, ProductFindCommentListByProductId.class).run(activity.productId, criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == ProductFindCommentListByProductId.class) {
            // Both finish calls run on each result, so whichever gesture started the request stops
            // its indicator.
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing();

            MyRow data = (MyRow) result.obj;
            MyRow cmtData = (MyRow) data.get("commentCount");
            // The counts arrive as strings and go through Integer.parseInt, so each must be an
            // integer string; a missing or non-numeric value throws NumberFormatException.
            int cmtBestCt = Integer.parseInt(cmtData.getString("highComment"));
            int cmtNormalCt = Integer.parseInt(cmtData.getString("mediumComment"));
            int cmtPoorCt = Integer.parseInt(cmtData.getString("lowComment"));
            int cmtPicsCt = Integer.parseInt(cmtData.getString("addComment"));
            int cmtTot = Integer.parseInt(cmtData.getString("totalComment"));
            setCmtNumText(cmtTot, cmtBestCt, cmtNormalCt, cmtPoorCt, cmtPicsCt);
            MyData commentList = (MyData) data.get("commentList");
            // Appends rather than replaces; the list is cleared only in onRefresh.
            adapter.addAll(commentList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setCmtNumText(int cmtTot, int cmtBestCt, int cmtNormalCt, int cmtPoorCt, int cmtPicsCt) {
        setCmtText(R.id.tv_all_recomment_num, cmtTot);
        setCmtText(R.id.tv_good_recomment_num, cmtBestCt);
        setCmtText(R.id.tv_in_recomment_num, cmtNormalCt);
        setCmtText(R.id.tv_ungood_recomment_num, cmtPoorCt);
        setCmtText(R.id.tv_havpic_recomment_num, cmtPicsCt);
    }

    /**
     * Each label is looked up on rootView by id and shows the number as plain decimal text.
     */
    public void setCmtText(int resId, int number) {
        TextView tv = (TextView) rootView.findViewById(resId);
        tv.setText("" + number);
    }

    private void initListView() {
        adapter = new CommentAdapter((BaseActivity) getActivity(), new MyData());
        list.setAdapter(adapter);
    }
}
