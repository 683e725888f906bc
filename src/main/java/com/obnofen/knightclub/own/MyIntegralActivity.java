/*
 * Shows the member's points: a running total from GainMemberIntegral and a list of point records
 * from GainMemberIntegralList, both keyed by the customer id in User. Requests go out through
 * MyAsyncTask and return to onPostExecute. There the list result is reshaped into a MyData before
 * the base class sees it, and its rows are then appended to the adapter. Paging values come from
 * the shared criteria object.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.op.GainMemberIntegral;
import com.obnofen.device.op.GainMemberIntegralList;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyIntegralActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * Holds PageIndex and PageSize for the record request. It must be created before refreshData
     * runs in onCreate.
     */
    Criteria criteria;
    private MyData data;
    private CommonTabLayout tabLayout;
    ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    /**
     * Built over the data created in initView; list results are appended to it through addAll.
     */
    private IntegralAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        criteria = new Criteria();
        initView();
        refreshData();// 刷新积分记录
        new MyAsyncTask(MyIntegralActivity.this, GainMemberIntegral.class).run(User
                .getIn().getCustomerId());// 获取会员所有积分
    }

    private void initView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.header_ll).getLayoutParams();
        // The header height follows the screen width; for example, 1080 × 0.5244444444444445 =
        // 566.4, which truncates to 566.
        params.height = (int) (screen.getWidth() * 0.5244444444444445);
        data = new MyData();
        ListView list = (ListView) findViewById(R.id.listView);
        adapter = new IntegralAdapter(this, data);
        list.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The page argument sent is one lower than criteria.PageIndex, followed by the page size.
        new MyAsyncTask(this, GainMemberIntegralList.class).run(User.getIn().getCustomerId(),
                criteria.PageIndex - 1, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        // A successful list reply carries a row with a "dataList" entry. The reply is replaced
        // here by that list, or by an empty MyData when the row or the entry is null, so later
        // code can always cast it to MyData.
        if (op == GainMemberIntegralList.class) {
            if(result.code == WHRT.SUCCESS) {
                // 处理dataList为空的情况
                MyRow row = (MyRow) result.obj;
                if(row == null) {
                    result.obj = new MyData();
                } else {
                    MyData data = (MyData) row.get("dataList");
                    if(data == null) {
                        data = new MyData();
                    }
                    result.obj = data;
                }
            }
        }
        // The base class is called after the rewrite above, so it already sees the list as the
        // result object.
        super.onPostExecute(op, result);
        if (op == GainMemberIntegral.class) {
            if (result.code == WHRT.SUCCESS) {
                // The total arrives boxed in result.obj and is unboxed to int here, then shown as
                // plain text.
                int value = (int) result.obj;
                setEText(R.id.all_integral, value + "");
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == GainMemberIntegralList.class) {
            if (result.code == WHRT.SUCCESS) {
                // addAll appends the new records, so each page adds to the rows already shown.
                adapter.addAll((MyData) result.obj);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Every tab selection asks the base class to refresh the record list with
        // GainMemberIntegralList.
        refreshData(true, GainMemberIntegralList.class);
    }

    @Override
    public void onTabReselect(int position) {

    }

    class IntegralAdapter extends BaseAdapter {
        public IntegralAdapter(BaseActivity activity, MyData data) {
            super(activity, R.layout.integral_record_item, data);
        }

        @Override
        protected void display(int position, View v, MyRow row) {
            setEText(v, R.id.tv_record_name, row.getString("integralSourceName"));
            // Only the first 16 characters of createDate are shown; a shorter string makes
            // substring throw StringIndexOutOfBoundsException.
            setEText(v, R.id.tv_record_date, row.getString("createDate").substring(0, 16));
            // An integralType of "1" shows the points with a plus sign; any other value, including
            // an empty one, shows them with a minus sign.
            if (row.getString("integralType").equals("1")) {//增加
                setEText(v, R.id.tv_record_integralnum, "+ " + row.getString("dealIntegral"));
                setEColor(R.id.tv_record_integralnum, R.color.tablayout_select_color);
            } else {//减少
                setEText(v, R.id.tv_record_integralnum, "- " + row.getString("dealIntegral"));
                setEColor(R.id.tv_record_integralnum, R.color.theme_black);
            }
        }
    }
}
