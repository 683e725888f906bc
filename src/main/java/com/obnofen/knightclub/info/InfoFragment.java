/*
 * Lists club news under three tabs and opens a detail screen for a tapped row. The selected tab
 * position becomes type, which refreshData sends to InfoList along with the page index and page
 * size from criteria. onPostExecute unwraps the "List" data from the response row and appends it
 * to the adapter. canOpen stops repeated taps from opening several detail screens until the
 * fragment resumes.
 */
package com.obnofen.knightclub.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseFragment;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.InfoList;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class InfoFragment extends BaseFragment implements OnTabSelectListener, AdapterView.OnItemClickListener {
    CommonTabLayout tabLayout;
    ListView listView;
    InfoListAdapter adapter;
    Criteria criteria;
    /**
     * Position of the selected tab, from 0 to 2, sent as the first InfoList argument.
     */
    private int type = 0;
    ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
    /**
     * Cleared when a detail screen opens and set again in onResume.
     */
    boolean canOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The tabs are built here, before onCreateView passes them to setTabData; both icons of
         // every entry use the launcher image.
         tabs.add(new MainTabEntity("球会资讯", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
         tabs.add(new MainTabEntity("球会公告", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
         tabs.add(new MainTabEntity("优惠活动", R.mipmap.ic_launcher, R.mipmap.ic_launcher));

    }

    @Override
    public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, container, savedInstanceState);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.info_tab);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(tabs);
        listView = (ListView) view.findViewById(R.id.info_listview);
        listView.setOnItemClickListener(this);
        addEmptyView(listView);
        // Created before initList and refreshData, which read its PageIndex and PageSize.
        criteria = new Criteria();
        adapter = new InfoListAdapter(this, new MyData());
        initList(listView, adapter, criteria, InfoList.class);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderTitle(R.string.info);
        hide(R.id.header_back);
        canOpen = true;
    }

    @Override
    public void refreshData() {

        new MyAsyncTask(this, InfoList.class).run(type, criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        // Replaces the wrapper row with its "List" value before the base class sees the result, so
        // from here on result.obj holds the page data.
        if (op == InfoList.class && result.code == BRT.SUCCESS.getCode()) {
            MyRow row = (MyRow) result.obj;
            MyData data = (MyData) row.get("List");
            result.obj = data;
        }
        super.onPostExecute(op, result);
        if (op == InfoList.class && result.code == BRT.SUCCESS.getCode()) {
            MyData data = (MyData) result.obj;
            // Appends to the adapter rather than replacing it, so the page rows join the rows
            // already shown.
            adapter.addAll(data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    public void onTabSelect(int position) {
        type = position;
        // type must be set before this call for the request to use the new tab; the base overload
        // is called with true, unlike the plain refreshData().
        refreshData(true, InfoList.class);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (canOpen) {
            canOpen = false;
            // Reads the "ID" column of the tapped row; InfoDetailActivity reads it back under the
            // key "id".
            int infoId = adapter.getItem(position).getInt("ID");
            Bundle bundle = new Bundle();
            bundle.putInt("id", infoId);
            openIntent(InfoDetailActivity.class, "资讯详情", bundle);
        }

    }
}
