/*
 * Shows one order, named by the "OrderNo" intent extra, and lets the user cancel or share it.
 * onCreate starts two tasks: GetDetailByOrderNo fills the fields and the play list, and
 * GetClubCode fills the notes text. Cancelling checks that the start time is more than three hours
 * away and that the status is 1, asks for confirmation through dialog type 12, and then runs
 * CancelOrder. Status 9 marks the order as cancelled. Sharing draws the detail layout into a
 * bitmap and opens the Umeng share board for WeChat.
 */
package com.obnofen.knightclub.own;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CancelOrder;
import com.obnofen.knightclub.op.GetClubCode;
import com.obnofen.knightclub.op.GetDetailByOrderNo;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Date;

/**
 * TPC订单
 */
public class GolfOrderDetailActivity extends BaseActivity {
    ListView playListView;
    GolfPlayListAdapter adapter;
    private String orderNo = "";
    /**
     * Copy of the server status: 1 is confirmed and the only state that can be cancelled, 2 is
     * registered, 9 is cancelled.
     */
    private int orderStatus = 0;
    /**
     * Start time with "T" replaced by a space, kept so the cancel check can parse it.
     */
    private String StartTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_order_detail);

        playListView = (ListView) findViewById(R.id.play_listView);
        adapter = new GolfPlayListAdapter(this, new MyData());
        playListView.setAdapter(adapter);

        orderNo = getIntent().getExtras().getString("OrderNo");
        new MyAsyncTask(this, GetDetailByOrderNo.class).run(orderNo);

        // Runs on its own, independent of the order request.
        new MyAsyncTask(this, GetClubCode.class).run();

    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == GetDetailByOrderNo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                bindOrderInfo((MyRow) result.obj);
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == CancelOrder.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // The status is set to 9 locally and the button hidden, so the order can't be
                // cancelled a second time without reloading.
                orderStatus = 9;
                setEText(R.id.tv_golf_order_status, "已取消");
                hide(R.id.tv_cancel);
                UI.showToast(this, "取消成功");
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == GetClubCode.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // On failure the notes keep the text from the layout.
                setEText(R.id.tv_appoint_notes, (String) result.obj);
            }
        }
    }


    private void bindOrderInfo(MyRow order) {
        //基本信息
        MyData table = (MyData) order.get("Table");
        if (table != null && table.size() > 0) {
            MyRow row = table.get(0);
            int status = row.getInt("Status");
            orderStatus = status;
            // Hidden first so that only status 1 shows the cancel button.
            hide(R.id.tv_cancel);
            if (status == 1) {
                show(R.id.tv_cancel);
                setEText(R.id.tv_golf_order_status, "已确认");
                setEColor(R.id.tv_golf_order_status, R.color.order_green);
            } else if (status == 2) {
                setEText(R.id.tv_golf_order_status, "已登记");
                setEColor(R.id.tv_golf_order_status, R.color.tablayout_select_color);
            } else if (status == 9) {
                setEText(R.id.tv_golf_order_status, "已取消");
                setEColor(R.id.tv_golf_order_status, R.color.gray);
            } else {
                setEText(R.id.tv_golf_order_status, "");
            }
            setEText(R.id.tv_golf_order_no, orderNo);
            setEText(R.id.tv_golf_order_money, getString(R.string.yuan) + row.getString("Amount"));
            // Server timestamps join date and time with "T", which is replaced by a space before
            // formatting.
            setEText(R.id.tv_golf_order_time, U.getMDate(row.getString("CreateDate").replace("T", " ")));

            setEText(R.id.tv_appoint_name, row.getString("Name"));
            setEText(R.id.tv_appoint_level, row.getString("MembershipType"));

            StartTime = row.getString("StartTime").replace("T", " ");
            setEText(R.id.tv_golf_play_date, U.getDDate(row.getString("StartTime").replace("T", " ")));

            setEText(R.id.tv_golf_contact_people, row.getString("Contacts"));
            setEText(R.id.tv_golf_contact_mobile, row.getString("ContactPhone"));
            setEText(R.id.tv_golf_play_people_num, row.getString("PlayerNum") + "人");

            String caddieName = row.getString("CaddieName");//球童名
            String caddieCode = row.getString("CaddieCode");//球童编号
            String caddieGrade = row.getString("CaddieGrade");//球童等级
            // The caddie section hides only when all three fields are empty; the grade is never
            // shown, and the code goes into tv_canddy_money.
            if (TextUtils.isEmpty(caddieName) && TextUtils.isEmpty(caddieCode) && TextUtils.isEmpty(caddieGrade)) {
                hide(R.id.ll_caddy);
            } else {
                show(R.id.ll_caddy);
                setEText(R.id.tv_canddy_name, row.getString("CaddieName"));
                setEText(R.id.tv_canddy_money, row.getString("CaddieCode"));
            }
            String remarks = row.getString("Remarks");
            if (TextUtils.isEmpty(remarks)) {
                hide(R.id.ll_remark);
            } else {
                show(R.id.ll_remark);
                setEText(R.id.tv_golf_remarks, remarks);
            }
            String plate = row.getString("LicensePlate");
            if (TextUtils.isEmpty(plate)) {
                hide(R.id.ll_plate);
            } else {
                show(R.id.ll_plate);
                setEText(R.id.tv_golf_plate_num, plate);
            }

            // Splitting on "T" keeps the time part, so "…T08:30:00" gives "08:30:00".
            setEText(R.id.tv_golf_play_time, U.getHMDate(row.getString("StartTime").split("T")[1]));// 开球时间
        }

        //开球列表
        MyData data = (MyData) order.get("Table1");
        adapter.addAll(data);
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_contact_kefu:// 跳转到客服页面

                openIntent(FeedBackListActivity.class, "咨询");
                break;
            case R.id.tv_cancel://确认单，订单取消
                // An empty or too-short start time, such as before the details load, makes the tap
                // do nothing.
                if (TextUtils.isEmpty(StartTime) || StartTime.length() < 11) {
                    break;
                }
                boolean underThreeHours;
                try {
                    Date date = C.df_yMdHm.parse(StartTime);
                    Date now = new Date();
                    long msToStart = date.getTime() - now.getTime();
                    // The limit is 10,800,000 ms. A start 2 hours away (7,200,000 ms) is refused,
                    // and so is a start already past, which gives a negative value.
                    underThreeHours = msToStart <= 3 * 60 * 60 * 1000;//距离开场时间不到3小时,不能取消
                } catch (Exception e) {
                    e.printStackTrace();
                    // A start time that can't be parsed is treated as too close to cancel.
                    underThreeHours = true;
                }
                if (underThreeHours) {
                    UI.showToast(this, "距离开场时间不到3小时,不能取消");
                } else if (orderStatus == 1) {
                    // Type 12 is matched in processDialogOK; the tag is not read there.
                    UI.showOKCancel(this, 12, "确定取消订单吗?", "提示", new Object());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        if (type == 12) {
            new MyAsyncTask(this, CancelOrder.class).run(orderNo, User.getIn().getUserId());
        }
    }

    public void share() {
        LinearLayout v = (LinearLayout) findViewById(R.id.ll_golf_detail);
        // Sized to the view's current dimensions; createBitmap throws if either is zero, as it is
        // before layout. RGB_565 has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        //创建 Canvas 对象
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);//显示位置
        config.setStatusBarHeight(0);

        UMImage image = new UMImage(this, bitmap);//分享的图片
        // The shared image is also used as its own thumbnail.
        image.setThumb(image);

        // The share board offers only WeChat chat and WeChat Moments.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("TPC球位确认单")
                .withMedia(image)
                .withSubject("TPC球位确认单")
                .open(config);
    }

}
