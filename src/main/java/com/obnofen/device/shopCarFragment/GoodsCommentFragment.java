/*
 * Shows the comments for the product of the hosting ShopDesActivity, paged through
 * ProductFindCommentListByProductId, together with counters for total, good, medium, poor and
 * picture comments. onCreateView builds the list and a TwinklingRefreshLayout whose pull-down
 * restarts at page 0 and whose load-more asks for the next page. Both go through refreshData,
 * which reads the shared criteria page fields. Each reply in onPostExecute ends both refresh
 * animations, rewrites the five counters, chooses between the list and the empty view, and appends
 * the page to the adapter.
 */
package com.obnofen.device.shopCarFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.CommentAdapter;
import com.obnofen.device.ShopDesActivity;
import com.obnofen.device.op.ProductFindCommentListByProductId;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class GoodsCommentFragment extends BaseFragment {
    ShopDesActivity activity;
    CommentAdapter adapter;
    ListView list;
    Criteria criteria = new Criteria();
    TwinklingRefreshLayout refreshLayout;
    private View rootView;
    LinearLayout llEmptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ShopDesActivity because refreshData reads its productId; any other
        // host makes this cast throw.
        activity = (ShopDesActivity) context;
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
        llEmptyView= (LinearLayout) rootView.findViewById(R.id.ll_emptyview);
        initListView();
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshlayout);

        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollBottomShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts from the first page with 20 per page and empties the adapter
                // first, because onPostExecute only appends.
                criteria.PageIndex = 0;
                criteria.PageSize = 20;
                adapter.clear();
                refreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more keeps the current PageSize and asks for the next page index.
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
        // The first load sets only PageIndex, so its page size is whatever Criteria holds when
        // created, not the 20 used on refresh.
        criteria.PageIndex = 0;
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
            // Both animations are ended on every reply, since this one handler serves both refresh
            // and load-more.
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing(); //结束下拉刷新

            MyRow data = (MyRow)result.obj;
            MyRow cmtData = (MyRow)data.get("commentCount");
            // Each count arrives as a string; a non-numeric value makes Integer.parseInt throw.
            int cmtBestCt = Integer.parseInt(cmtData.getString("highComment")), //好评数
                    cmtNormalCt = Integer.parseInt(cmtData.getString("mediumComment")), //中评数
                    cmtPoorCt = Integer.parseInt(cmtData.getString("lowComment")), //差评数
                    cmtPicsCt = Integer.parseInt(cmtData.getString("addComment")), //带图
                    cmtTot = Integer.parseInt(cmtData.getString("totalComment")); //总评论数
            setCmtNumText(cmtTot, cmtBestCt, cmtNormalCt, cmtPoorCt, cmtPicsCt);
            MyData commentList = (MyData)data.get("commentList");
            if (commentList == null || commentList.size() < 1) { //若没有数据
                // An empty page shows the empty view only when nothing was loaded before; for
                // example, a load-more that returns nothing after 20 comments keeps those 20
                // visible.
                if(adapter.getCount()<1){
                    llEmptyView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }else{
                    llEmptyView.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
            }else{
                llEmptyView.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
            // Comments are appended after the visibility choice; rows are only replaced through
            // the adapter.clear() in onRefresh.
            adapter.addAll(commentList);
        }
    }
    private void setCmtNumText(int cmtTot, int cmtBestCt, int cmtNormalCt, int cmtPoorCt, int cmtPicsCt) {
        setCmtText(R.id.tv_all_recomment_num, cmtTot);
        setCmtText(R.id.tv_good_recomment_num, cmtBestCt);
        setCmtText(R.id.tv_in_recomment_num, cmtNormalCt);
        setCmtText(R.id.tv_ungood_recomment_num, cmtPoorCt);
        setCmtText(R.id.tv_havpic_recomment_num, cmtPicsCt);
    }

    public void setCmtText(int resId, int number) {
        // The view is looked up from rootView on each call, so this works only after onCreateView
        // has run.
        TextView tv = (TextView)rootView.findViewById(resId);
        tv.setText(number+"");
    }

    private void initListView() {
        // The adapter starts from an empty MyData and grows through addAll as pages arrive; the
        // host activity must also be a BaseActivity.
        adapter = new CommentAdapter((BaseActivity)getActivity(), new MyData());
        list.setAdapter(adapter);
    }
}
