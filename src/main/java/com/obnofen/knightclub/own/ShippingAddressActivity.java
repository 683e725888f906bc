/*
 * Lists the user's shipping addresses and reloads them from AddressList on every onResume.
 * onPostExecute routes results by operation class: a list result replaces the adapter contents, is
 * cached on User and toggles the empty view, and a successful delete or set-default triggers a
 * reload. Row buttons find their entry through the list position stored in the view tag. When
 * opened with "isSelect", tapping an entry returns a reduced row with name, mobile and joined
 * address through RESULT_OK.
 */
package com.obnofen.knightclub.own;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.AddressList;
import com.obnofen.knightclub.op.DefaultAddress;
import com.obnofen.knightclub.op.DelAddress;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class ShippingAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ShippingAddressAdapter adapter;
    private MyData address;
    /**
     * True only when the caller asks to pick an address; only then do taps return a result and
     * close the screen.
     */
    private boolean isSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setEText(R.id.header_title, getString(R.string.shipping_address));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isSelect = b.getBoolean("isSelect", false);
        }
        initView();
    }

    /**
     * 初始化数据
     */
    public void initView() {
        address = new MyData();
        listView = (ListView) findViewById(R.id.recipients_list);
        if (isSelect) {
            listView.setOnItemClickListener(this);
        }
        adapter = new ShippingAddressAdapter(this, address);
        listView.setAdapter(adapter);
        //暂无地址的提示
        addEmptyView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData(true, AddressList.class);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        new MyAsyncTask(this, AddressList.class, true).run(User.getIn().getUserId());
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == AddressList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // The server list replaces the local one and is also stored on User for other
                // screens.
                address = (MyData) result.obj;
                User.getIn().setAddress(address);
                adapter.clear();
                adapter.addAll(address);
                // An empty result hides the list and shows the empty view; otherwise the reverse.
                if (adapter.getCount() < 1) {
                    show(R.id.emptyview);
                    listView.setVisibility(View.GONE);
                } else {
                    hide(R.id.emptyview);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else if (op == DelAddress.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, R.string.delete_success);
                // Reloads the list after a successful delete so the removed row disappears.
                refreshData(true, AddressList.class);
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == DefaultAddress.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                refreshData(true, AddressList.class);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void doWork(View view) {
        int pos;
        MyRow r;
        switch (view.getId()) {
            case R.id.ll_address_content:
                // 选择收件人
                int position = (int) view.getTag();
                onListItemClick(position);
                break;
            case R.id.ll_edit: // 编辑
            case R.id.add_address_ll: //新增加
                Bundle b = new Bundle();
                // Adding opens the form with an empty bundle; editing passes the tapped row as
                // "Row".
                if (view.getId() == R.id.add_address_ll) {
                    openIntent(AddAddressActivity.class, getString(R.string.add_address), b);
                } else {
                    pos = (int) view.getTag();
                    b.putSerializable("Row", adapter.getItem(pos));
                    openIntent(AddAddressActivity.class, getString(R.string.edit_address), b);
                }
                break;
            case R.id.ll_delete: // 删除
                pos = (int) view.getTag();
                MyRow row = adapter.getItem(pos);
                if (row != null) {
                    new MyAsyncTask(this, DelAddress.class).run(User.getIn().getUserId(), row.getString("ID"));
                }
                break;
            case R.id.ll_defult_address: // 默认
                pos = (int) view.getTag();
                r = adapter.getItem(pos);
                // No request is sent when the tapped address is already the default.
                if (r != null && !r.getBoolean("IsDefault")) {
                    new MyAsyncTask(this, DefaultAddress.class, true).run(User.getIn().getUserId(), r.getString("ID"));
                }
                break;
        }
    }

    /**
     * 列表选中项
     */
    private void onListItemClick(int position) {
        // Has no effect unless in select mode or if the row is missing.
        if (isSelect) {
            MyRow row = adapter.getItem(position);
            if (row != null) {
                MyRow r = new MyRow();
                r.put("name", row.getString("Receiver"));
                r.put("mobile", row.getString("ContactTel"));
                // Joins province, city, area and detail with no separators; for example "A", "B",
                // "C" and "D" give "ABCD".
                r.put("address", row.getString("Province") + row.getString("City") + row.getString("Area") + row
                        .getString("AddressInfo"));
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("Row", r);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the same result as onListItemClick, for taps handled by the ListView itself,
        // which has this listener only in select mode.
        if (isSelect) {
            MyRow row = adapter.getItem(position);
            if (row != null) {
                MyRow r = new MyRow();
                r.put("name", row.getString("Receiver"));
                r.put("mobile", row.getString("ContactTel"));
                r.put("address", row.getString("Province") + row.getString("City") + row.getString("Area") + row
                        .getString("AddressInfo"));

                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("Row", r);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
