/*
 * Lists the member's coupons in three tabs that share one adapter and one list view. Choosing a
 * radio button sets index to 0, 1 or 2, rebinds the list with that tab's own Criteria and triggers
 * a refresh. refreshData turns index into a status for MemberCouponList. onPostExecute replaces
 * the adapter contents and tags every row with a type matching index. The list is reloaded on
 * every onResume, starting on the first tab.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obnofen.device.op.MemberCouponList;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WHRT;

public class CouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    RadioGroup couponGroup;
    ListView couponListview;
    RadioButton couponUnUse;
    RadioButton couponUserecord;
    RadioButton couponOverdate;
    MineCouponAdapter adapter;

    MyData data;
    LinearLayout llNeterror;
    /**
     * One Criteria per tab, so each tab keeps its own paging state whenever initList rebinds the
     * shared list.
     */
    Criteria unUseCri;
    Criteria uesdCri;
    Criteria outDateCri;
    /**
     * The selected tab, read by both refreshData and onPostExecute.
     */
    int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initView();
    }

    private void initView() {


        unUseCri = new Criteria();
        uesdCri = new Criteria();
        outDateCri = new Criteria();
        data = new MyData();
        adapter = new MineCouponAdapter(this, data);
        couponListview = (ListView) findViewById(R.id.coupon_listview);
        couponGroup = (RadioGroup) findViewById(R.id.coupon_radiogroup);
        couponUnUse = (RadioButton) findViewById(R.id.coupon_unuse);
        couponUserecord = (RadioButton) findViewById(R.id.coupon_userecord);
        couponOverdate = (RadioButton) findViewById(R.id.coupon_overdate);

        couponGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.coupon_overdate:
                        index = 2;
                        initList(couponListview, adapter, outDateCri, MemberCouponList.class);
                        refreshData(true, MemberCouponList.class);
                        break;
                    case R.id.coupon_unuse:
                        index = 0;
                        initList(couponListview, adapter, unUseCri, MemberCouponList.class);
                        refreshData(true, MemberCouponList.class);
                        break;
                    case R.id.coupon_userecord:
                        index = 1;
                        initList(couponListview, adapter, uesdCri, MemberCouponList.class);
                        refreshData(true, MemberCouponList.class);
                        break;
                }
            }
        });

        // The list starts bound to the first tab's Criteria, matching index 0.
        initList(couponListview, adapter, unUseCri, MemberCouponList.class);
        couponListview.setAdapter(adapter);
        couponListview.setOnItemClickListener(this);
        addEmptyView(couponListview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here instead of in onCreate, so the coupons reload each time the screen
        // returns to the foreground.
        refreshData();
    }

    @Override
    public void refreshData() {
        String userId = User.getInstance().getCustomerId();
        // The request status is index plus one: index 0 sends 1, 1 sends 2 and 2 sends 3. Any
        // other index sends no request.
        if (index == 0) {
            new MyAsyncTask(this, MemberCouponList.class).execute(userId, 1);
        } else if (index == 1) {
            new MyAsyncTask(this, MemberCouponList.class).execute(userId, 2);

        } else if (index == 2) {
            new MyAsyncTask(this, MemberCouponList.class).execute(userId, 3);
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == MemberCouponList.class) {
            // Only successful replies change the list; the base onPostExecute runs first for every
            // reply.
            if (result.code == WHRT.SUCCESS) {
                MyData coupons = (MyData) result.obj;
                // A null list keeps the old rows. Otherwise the rows are replaced, and each one
                // gets isshow false and a type equal to index, with 2 used for any index above 1.
                if (coupons != null) {
                    adapter.clear();
                    for (MyRow row : coupons) {
                        row.put("isshow", false);
                        if (index == 0) {
                            row.put("type", 0);
                        } else if (index == 1) {
                            row.put("type", 1);
                        } else {
                            row.put("type", 2);
                        }
                        adapter.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void doWork(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_to_get_coupon:
                openIntent(IntagerShopActivity.class, "积分商城");
                break;
        }
    }

    public void showRule(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
