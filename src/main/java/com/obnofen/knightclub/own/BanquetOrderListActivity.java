/*
 * Lists the user's banquet bookings and opens the detail screen for the one tapped. It reuses the
 * golf order layout with its tab bar hidden. initList is given the list, adapter, criteria and
 * GetBanquetOrder, and refreshData requests the page named by criteria.PageIndex and PageSize.
 * onPostExecute adds the returned rows and switches between the list and the empty view. A tap
 * passes the row's "OrderNo" to BanquetOrderDetailActivity.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetBanquetOrder;
import com.obnofen.knightclub.op.GetGolfOrderList;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class BanquetOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CommonTabLayout commonTabLayout;
    Criteria criteria;
    MyData data;
    ListView golfOrderList;
    BanquetOrderListAdapter listAdapter;
    ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
    private int status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_order);
        hide(R.id.tablayout);
        criteria = new Criteria();
        golfOrderList = (ListView) findViewById(R.id.order_listView);
        data = new MyData();
        listAdapter = new BanquetOrderListAdapter(this, data);
        initList(golfOrderList, listAdapter, criteria, GetBanquetOrder.class);
        addEmptyView(golfOrderList);
        golfOrderList.setOnItemClickListener(this);
        // The first page is requested as soon as the screen is built.
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Paging state comes from criteria, so the page fetched depends on its current PageIndex
        // and PageSize.
        new MyAsyncTask(this, GetBanquetOrder.class).run(criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.order_listView) {
            MyRow row = listAdapter.getItem(position);
            Bundle b = new Bundle();
            b.putString("OrderNo", row.getString("OrderNo"));
            openIntent(BanquetOrderDetailActivity.class, R.string.dinning_order_detail, b);

        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == GetBanquetOrder.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // The empty check uses the adapter's whole count after this page is added, not the
                // size of this page alone.
                listAdapter.addAll(data);
                // With no rows, the empty view is shown and the list is hidden; otherwise the
                // reverse.
                if (listAdapter.getCount() < 1) {
                    show(R.id.emptyview);
                    golfOrderList.setVisibility(View.GONE);
                } else {
                    hide(R.id.emptyview);
                    golfOrderList.setVisibility(View.VISIBLE);
                }
            } else {
                UI.showToast(this, result.msg);
            }
        }

    }

}
