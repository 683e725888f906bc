/*
 * Lists the current user's member cards in one of three modes chosen from the starting intent. A
 * from extra of TeeTime or Self turns the list into a picker that returns the tapped row. With no
 * from extra, a payInfo carrying an order id switches to pay mode, where one usable card is
 * checked and tv_pay charges the order to it through HangUpPay. Otherwise no item listener is set.
 * Cards load through refreshData and Memcardlist, with results handled in onPostExecute.
 */
package com.obnofen.knightclub.own;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.HangUpPay;
import com.obnofen.knightclub.op.Memcardlist;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class MemberCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MemberCardAdapter adapter;
    MyData data;
    /**
     * Overwritten by getStringExtra, which yields null when the extra is absent; later checks use
     * TextUtils.isEmpty, which treats null and empty alike.
     */
    String from = "";
    private PayInfo payInfo = null;
    private String playerId = "";
    private boolean isPay = false;//是否支付页面过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card);
        from = getIntent().getStringExtra("from");
        ListView listview = (ListView) findViewById(R.id.member_list);
        // A non-empty from skips reading the pay extras, so pay mode can start only without it;
        // any other from value leaves the list without a click listener.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("TeeTime") || from.equals("Self")) {
                listview.setOnItemClickListener(this);
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                playerId = extras.getString("playerId");
                payInfo = (PayInfo) extras.getSerializable("payInfo");
                // A payInfo with an empty order id leaves isPay false.
                if (payInfo != null && !TextUtils.isEmpty(payInfo.getOrderId())) {
                    isPay = true;
                }
            }
            if (isPay) {//参数完整表明从支付页面过来
                show(R.id.ll_pay);
                // payInfo cannot be null here, because isPay is set only after that check.
                setEText(R.id.tv_all_amount, getString(R.string.yuan) + " " + payInfo.getOrderPrice());
                listview.setOnItemClickListener(this);
            }
        }

        // The adapter starts on an empty MyData and receives rows through addAll; setPay runs
        // before the first draw so the check column appears at once.
        data = new MyData();
        adapter = new MemberCardAdapter(this, data);
        adapter.setPay(isPay);
        listview.setAdapter(adapter);
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        new MyAsyncTask(this, Memcardlist.class).run(User.getIn().getUserId());
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.tv_pay:
                String memNo = "";
                // Takes the MemNo of the first checked row; onItemClick keeps at most one row
                // checked. With none checked, a toast shows and break leaves the switch without
                // paying.
                for (int i = 0; i < adapter.getCount(); i++) {
                    MyRow row = adapter.getItem(i);
                    if (row.getBoolean("check")) {
                        memNo = row.getString("MemNo");
                        break;
                    }
                }
                if (TextUtils.isEmpty(memNo)) {
                    UI.showToast(this, "请选择会籍卡");
                    break;
                }
                //会籍卡挂账
                if (payInfo.getPayFrom().equals(PayFrom.ZI_ZHU)) {
                    new MyAsyncTask(this, HangUpPay.class).run(playerId, memNo, payInfo.getOrderPrice());
                }
                break;
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // A non-empty list is appended; an empty one leaves the adapter unchanged and, in picker
        // mode, opens OK dialog type 1, which processDialogOK answers by closing the screen.
        if (op == Memcardlist.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                if (data != null && data.size() > 0) {
                    //当data为空时不更新data
                    adapter.addAll(data);
                } else {
                    if (!TextUtils.isEmpty(from)) {
                        UI.showOKDialog(this, "抱歉,您暂时无可用的会籍卡,不能预订", 1, new Object());
                    }
                }
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == HangUpPay.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, "支付成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        // Type 1 is the no-card dialog opened in onPostExecute.
        if (type == 1) {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In pay mode only CardStatus 1 can be checked; every row is unchecked first, so tapping
        // row 2 after row 0 leaves only row 2 checked. Other statuses show a toast and keep the
        // current choice.
        if (isPay) {
            MyRow card = adapter.getItem(position);
            int status = card.getInt("CardStatus");
            if (status == 1) {
                for (int j = 0; j < adapter.getCount(); j++) {
                    MyRow row = adapter.getItem(j);
                    row.put("check", false);
                }
                card.put("check", true);
                adapter.notifyDataSetChanged();
            } else {
                UI.showToast(this, "会籍卡已过期，不能挂账");
            }
        } else {
            // Picker mode returns the tapped row as the Row extra with RESULT_OK, then closes.
            MyRow row = (MyRow) parent.getItemAtPosition(position);
            if (row != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Row", row);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
