/*
 * Shows one consumption bill passed as the MyRow extra "Row": bill number, amount, date, people
 * and, per player, a list of consumed items. Players become tabs: more than four use a scrollable
 * TabLayout, and four or fewer use a CommonTabLayout. Both tab listeners map the selected position
 * back into row's "Players" list and call setOnPeopleDetail, which refills the shared adapter with
 * that player's items. The first player is shown when the screen opens.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.selfhelp.ConsumeDetailListAdapter;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SelfZiZHuDetailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, OnTabSelectListener {
    TabLayout tabLayout;
    ListView listView;
    ConsumeDetailListAdapter adapter;
    CommonTabLayout comTabLayout;
    /**
     * Null when there are no extras or no "Row"; both tab callbacks check for that before reading
     * "Players".
     */
    MyRow row = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_zi_zhu_detail);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        comTabLayout = (CommonTabLayout) findViewById(R.id.comtab_layout);
        listView = (ListView) findViewById(R.id.listView);
        tabLayout.addOnTabSelectedListener(this);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        adapter = new ConsumeDetailListAdapter(this, new MyData());
        adapter.setDetail(true);
        listView.setAdapter(adapter);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            row = U.getRow(b, "Row");
        }
        if (row != null && row.size() > 0) {
            setEText(R.id.tv_xiaofei_no, row.getString("BillNo"));
            setEText(R.id.tv_xiaofei_price, getString(R.string.yuan) + row.getString("Amount"));
            String date = row.getString("CreateData");
            // Replaces the 'T' between date and time with a space before getMDate formats it.
            date = date.replace("T", " ");
            setEText(R.id.tv_xiaofei_date, getMDate(date));
            setEText(R.id.tv_releate_member, row.getString("People"));
            // Assumes "Players" is present: list.size() below throws on a null list.
            ArrayList<MyRow> list = (ArrayList<MyRow>) row.get("Players");
            tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
            // For example, five players give scrollable TabLayout tabs, while four or fewer use
            // the CommonTabLayout and hide the other bar.
            if (list.size() > 4) {
                tabLayout.setVisibility(View.VISIBLE);
                comTabLayout.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    HashMap<String, Object> item = list.get(i);
                    String name = item.get("Name").toString();
                    tab.setText(name);
                    tabLayout.addTab(tab);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                comTabLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < list.size(); i++) {
                    HashMap<String, Object> item = list.get(i);
                    String name = item.get("Name").toString();
                    tabs.add(new MainTabEntity(name, R.mipmap.ic_launcher, R.mipmap.ic_launcher));

                }
                comTabLayout.setTabData(tabs);
                comTabLayout.setOnTabSelectListener(this);
            }
            // The first player's items are loaded directly, so the list is filled before any tab
            // is tapped.
            if (list.size() > 0) {
                setOnPeopleDetail(list.get(0));
            }

        }

    }

    /**
     * Requires "Name" and "Amount" in the item, since toString throws on null. Clears the adapter
     * and copies only ConsumeName, Quantity and Amount into new rows, so switching tabs replaces
     * the list, and a null item list leaves it empty.
     */
    private void setOnPeopleDetail(HashMap<String, Object> item) {
        setEText(R.id.tv_name, item.get("Name").toString());//会员姓名
        setEText(R.id.tv_price, getString(R.string.yuan) + item.get("Amount").toString());//消费总额
        ArrayList<MyRow> list = (ArrayList<MyRow>) item.get("ConsumeItemList");
        MyData source = new MyData();
        adapter.clear();
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                HashMap<String, Object> consumeItem = list.get(j);
                MyRow detail = new MyRow();
                detail.put("ConsumeName", consumeItem.get("ConsumeName"));
                detail.put("Quantity", consumeItem.get("Quantity"));
                detail.put("Amount", consumeItem.get("Amount"));
                source.add(detail);
            }
            adapter.addAll(source);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        if (row != null) {
            ArrayList<MyRow> list = (ArrayList<MyRow>) row.get("Players");
            // The size check keeps a tab position outside the Players list from throwing.
            if (list != null && list.size() > pos) {
                HashMap<String, Object> item = list.get(pos);
                setOnPeopleDetail(item);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelect(int position) {
        if (row != null) {
            ArrayList<MyRow> list = (ArrayList<MyRow>) row.get("Players");
            if (list != null && list.size() > position) {
                HashMap<String, Object> item = list.get(position);
                setOnPeopleDetail(item);
            }
        }
    }

    @Override
    public void onTabReselect(int position) {

    }


}
