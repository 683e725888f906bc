/*
 * Collects a tee-time booking from the Intent extras into the sendData row, lets the user fill in
 * playing partners and caddies, and submits the order. Screens opened through openIntent report
 * back via onActivityResult, keyed by the request-code fields. Each branch there updates members,
 * sendData or the caddy chips and then refreshes the displayed total. Network work runs through
 * MyAsyncTask, and onPostExecute dispatches its results by operation class: club notes,
 * member-card price, and the saved order, which opens the order detail screen and finishes.
 * Leaving by back or the back key first runs ReleaseLock for the current user.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetClubCode;
import com.obnofen.knightclub.op.GetClubPrice;
import com.obnofen.knightclub.op.ReleaseLock;
import com.obnofen.knightclub.op.Saveorder;
import com.obnofen.knightclub.own.GolfOrderDetailActivity;
import com.obnofen.knightclub.util.OrderLeftTimeHanlder;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Timer;

/**
 * 预约界面
 *
 * @menu 预约订单界面
 */
public class AppointGolfActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public OrderLeftTimeHanlder handler;
    /**
     * 打球朋友Adapter
     */
    AppointGolfFriendAdapter adapter;
    /**
     * Request codes passed to openIntent and matched in onActivityResult. playMemberRe adds
     * partners, selectCardRe returns a member card, and playMemberReOne replaces the partner at
     * selectPosition.
     */
    private final int playMemberRe = 1003;
    /**
     * 选择球僮Result
     */
    private final int palyWaiter = 1004;
    private final int selectCardRe = 1005;
    private final int playMemberReOne = 1006;
    /**
     * 球僮Container
     */
    private FlexboxLayout llCaddyContainer;
    /**
     * 打球朋友List
     */
    private MyData members;
    private ListView list;
    private Timer timer;
    /**
     * 提交订单参数
     */
    private MyRow sendData;
    public long countDown;
    public long minDown = 0;//暂时无用
    private String currentTime;//暂时无用
    public boolean isStop = false;//暂时无用
    /**
     * 球员数量
     */
    int playNum = 1;
    /**
     * 选择的打球人
     */
    private String memName = "";
    /**
     * 是否假日
     */
    private boolean IsHoliday = false;
    /**
     * 来宾价格
     */
    String guestPrice = "";
    /**
     * 显示选择哪一个打球朋友详情
     */
    int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_golf);
        // sendData and memName must exist before initView, which writes into sendData and shows
        // memName. initMemberList runs afterwards because it reads the playNum and guestPrice that
        // initView sets.
        sendData = new MyRow();
        memName = User.getIn().getName();
        initView();
        initMemberList();
        // The club notes arrive in onPostExecute and fill tv_appoint_notes; on failure they stay
        // blank.
        new MyAsyncTask(this, GetClubCode.class).run();
    }

    /**
     * 初始化视图UI数据
     */
    private void initView() {
        llCaddyContainer = (FlexboxLayout) findViewById(R.id.ll_caddy_container);
        Bundle bundle = getIntent().getExtras();
        // Without extras, playNum stays 1 and sendData stays empty, so only the header text below
        // is set.
        if (bundle != null) {
            playNum = bundle.getInt("ballSize");
            String appointDate = bundle.getString("selectDate");
            String appointTime = bundle.getString("selectTime");
            String memberPrice = bundle.getString("memberPrice");
            String memberType = bundle.getString("memberType");
            String memNo = bundle.getString("memNo");
            MyRow row = U.getRow(bundle, "Row");
            String zoneCode = row.getString("ZoneCode");
            String nextZoneCode = row.getString("NextZoneCode");
            // Holes starts at 18 and is replaced by the card's Holes value when
            // bindMemberCardPrice runs.
            String holes = "18";
            String nextTime = row.getString("NextTeeTime");
            IsHoliday = bundle.getBoolean("isHoliday");
            guestPrice = bundle.getString("guestPrice");
            //获取用户信息
            String appointCode = settings.getString("userId", "");
            String appointName = memName;
            String appointMobile = User.getIn().getMobileNo();
            // sendData is the single row later passed to Saveorder. saveOrder overwrites the
            // contact, car, remark and amount entries, so the blanks set here are filled at submit
            // time.
            sendData.put("ClubCode", "hqs");
            sendData.put("UserID", appointCode);
            sendData.put("Name", appointName);
            sendData.put("MemNo", memNo);
            sendData.put("ZoneCode", zoneCode);
            sendData.put("NextZoneCode", nextZoneCode);
            sendData.put("TTimeDate", appointDate);
            sendData.put("TTime", appointTime);
            sendData.put("NextTime", nextTime);
            sendData.put("Holes", holes);
            sendData.put("price", memberPrice);
            sendData.put("PlayNum", playNum);
            sendData.put("ContactName", appointName);
            sendData.put("ContactPhone", appointMobile);
            sendData.put("CarNo", "");
            sendData.put("remark", "");
            sendData.put("amount", "");
            // An empty caddy list, so selectCandy and the caddy delete handler can cast "cdy"
            // before any caddy is picked.
            sendData.put("cdy", new MyData());
            sendData.put("GuestPrice", guestPrice);
            setEText(R.id.tv_appoint_member, memName);//设置会员
            setEText(R.id.tv_appoint_member_type, memberType);//设置会员类型
            setEText(R.id.tv_golf_date, appointDate);//设置订单日期
            setEText(R.id.tv_golf_time, appointTime);//设置订单时间
            setEText(R.id.edt_contacts, memName);//设置订单联系人
            setEText(R.id.edt_contacts_phone, appointMobile);
            // The contact fields are prefilled from the user and locked against editing; saveOrder
            // still reads them back from the views.
            findViewById(R.id.edt_contacts).setEnabled(false);
            findViewById(R.id.edt_contacts_phone).setEnabled(false);
            setEText(R.id.my_name, memName);
            setEText(R.id.my_money, getString(R.string.yuan) + memberPrice);
            setEText(R.id.my_type, memberType);
        }
        setEText(R.id.appoint_info, String.format(getString(R.string.appoint_info_1), playNum + ""));
    }

    /**
     * 初始化打球朋友列表
     */
    private void initMemberList() {
        members = new MyData();
        // Creates one placeholder row per partner seat, priced at the guest price: playNum 3 gives
        // two rows with empty names. These rows have no MobileNum, so saveOrder refuses to submit
        // until each one is replaced through onItemClick.
        for (int i = 0; i < playNum - 1; i++) {
            MyRow row = new MyRow();
            row.put("Name", "");
            row.put("Price", guestPrice);
            row.put("MembershipTypeName", "");
            members.add(row);
        }
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapter = new AppointGolfFriendAdapter(this, members);
        list.setAdapter(adapter);
        // With every seat filled by a placeholder, members.size()+1 equals playNum, so
        // refreshTotalMoney hides the add-partner row until a row is deleted.
        refreshTotalMoney();
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // Results are told apart by the operation class given to MyAsyncTask.
        if (op == GetClubPrice.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                if (data != null && data.size() > 0) {
                    // Only the first returned row is used; an empty list leaves the current price
                    // unchanged.
                    bindMemberCardPrice(data.get(0));
                }
            } else
                UI.showToast(this, result.msg);
        } else if (op == Saveorder.class) {// 保存订单成功,跳转到订单详情
            if (result.code == BRT.SUCCESS.getCode()) {
                String orderNo = (String) result.obj;
                Bundle b = new Bundle();
                b.putString("OrderNo", orderNo);// 订单号
                openIntent(GolfOrderDetailActivity.class, "订单详情", b);
                // RESULT_OK tells the caller the order was saved before this screen closes.
                setResult(RESULT_OK);
                finish();
            } else
                UI.showToast(this, result.msg);
        } else if (op == GetClubCode.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                String notes = (String) result.obj;
                setEText(R.id.tv_appoint_notes, notes);
            }
        }

    }

    /**
     * 绑定会员预约卡信息
     *
     * @param myRow
     */
    private void bindMemberCardPrice(MyRow myRow) {
        // Replaces the price in sendData with the card's member price as a float, along with
        // IsHoliday and Holes, then recomputes the total from it.
        float memPrice = myRow.getFloat("MemberPrice");
        sendData.put("price", memPrice);
        IsHoliday = myRow.getBoolean("IsHoliday");
        sendData.put("Holes", myRow.getString("Holes"));
        String memType = myRow.getString("MembershipTypeName");
        setEText(R.id.tv_appoint_member, memName);
        setEText(R.id.tv_appoint_member_type, memType);
        setEText(R.id.my_name, memName);
        setEText(R.id.my_money, getString(R.string.yuan) + memPrice);
        setEText(R.id.my_type, memType);
        refreshTotalMoney();
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.caddy_arrow://选择球僮
                selectCandy();
                break;
            case R.id.delete_ll://删除球员
                // The tag is the row position stored by AppointGolfFriendAdapter.display. Removing
                // a seat can bring the add-partner row back through refreshTotalMoney.
                members.remove(((Integer) view.getTag()).intValue());
                adapter.notifyDataSetChanged();
                refreshTotalMoney();
                break;
            case R.id.iv_cdy_delete://删除球僮
                // The tag is the row built when the caddy chips were made, holding the chip view
                // and its CaddyNo. Only the first caddy with that number is removed from the list,
                // then its chip is removed.
                MyRow cdy = (MyRow) view.getTag();
                MyData cdys = (MyData) sendData.get("cdy");
                for (int i = 0; i < cdys.size(); i++) {
                    if (cdys.get(i).getString("CaddyNo").equals(cdy.getString("CaddyNo"))) {
                        cdys.remove(i);
                        break;
                    }
                }
                llCaddyContainer.removeView((View) cdy.get("view"));
                // When no chips remain, the empty-caddy hint is shown again.
                if (llCaddyContainer.getChildCount() < 1)
                    show(R.id.tv_caddy);
                break;
            case R.id.ll_playball:
                if (playNum > 1) {//多人才可以邀请打球朋友
                    Bundle b = new Bundle();
                    b.putSerializable("selected", members);// 已选人员
                    // Remaining free seats: with playNum 4 and one partner row, 2 more can be
                    // picked.
                    b.putInt("max", (playNum - 1) - members.size());// 还可以选几人
                    b.putString("date", sendData.getString("TTimeDate"));// 选择日期
                    b.putString("GuestPrice", guestPrice);// 来宾价格
                    b.putBoolean("IsHoliday", IsHoliday);
                    openIntent(SelectBallFriendActivity.class, R.string.hint_select_playball, b,
                            playMemberRe);
                }
                break;
            case R.id.submit_order:
                saveOrder();
                break;
        }
    }

    /**
     * 组织数据预约订单
     */
    private void saveOrder() {
        // The contact name is checked before the phone, so only one toast is shown per attempt.
        if (TextUtils.isEmpty(getEText(R.id.edt_contacts))) {
            UI.showToast(this, "请填写联系人姓名");
        } else if (TextUtils.isEmpty(getEText(R.id.edt_contacts_phone))) {
            UI.showToast(this, "请填写联系人手机");
        } else {
            // Every partner seat must be present and each partner must have a mobile number;
            // untouched placeholder rows fail this check.
            if (members.size() >= playNum - 1) {
                for (int i = 0; i < members.size(); i++) {
                    if (TextUtils.isEmpty(members.get(i).getString("MobileNum"))) {
                        UI.showToast(this, "请添加打球人");
                        return;
                    }
                }
                MyData caddie = (MyData) sendData.get("cdy");
                sendData.put("ContactName", getEText(R.id.edt_contacts));
                sendData.put("ContactPhone", getEText(R.id.edt_contacts_phone));
                sendData.put("CarNo", getEText(R.id.edt_plate_num));
                sendData.put("remark", getEText(R.id.edt_remark));
                MyRow oneCaddy = new MyRow();
                // A Caddie left from an earlier attempt is removed, so it is not sent when no
                // caddy is picked now.
                sendData.remove("Caddie");
                if (caddie != null) {
                    // The first caddy is attached to the booking member and caddy i+1 goes to
                    // partner i. With three caddies and two partners every player gets one;
                    // partners beyond the caddy count get none.
                    if (caddie.size() >= 1) {
                        oneCaddy.put("CaddyName", caddie.get(0).getString("CaddyName"));
                        oneCaddy.put("CaddyGrade", caddie.get(0).getString("CaddyGrade"));
                        oneCaddy.put("CaddyNo", caddie.get(0).getString("CaddyNo"));
                        sendData.put("Caddie", oneCaddy);
                    }
                }
                // amount is the member price plus each partner's price: 500 plus two guests at 300
                // gives 1100. This is the same sum that refreshTotalMoney shows.
                float memberPrice = sendData.getFloat("price");
                for (int i = 0; i < members.size(); i++) {
                    memberPrice += members.get(i).getFloat("Price");
                }
                sendData.put("amount", memberPrice);
                if (members != null && members.size() > 0) {
                    MyData playList = new MyData();
                    for (int i = 0; i < members.size(); i++) {
                        MyRow mem = members.get(i);
                        MyRow player = new MyRow();
                        player.put("PName", mem.getString("Name"));
                        player.put("Mobile", mem.getString("MobileNum"));
                        player.put("MemNo", mem.getString("MembershipCode"));
                        player.put("Price", mem.getString("Price"));
                        if (caddie != null) {
                            if (caddie.size() > i + 1) {
                                MyRow mCaddy = new MyRow();
                                mCaddy.put("CaddyName", caddie.get(i + 1).getString("CaddyName"));
                                mCaddy.put("CaddyGrade", caddie.get(i + 1).getString("CaddyGrade"));
                                mCaddy.put("CaddyNo", caddie.get(i + 1).getString("CaddyNo"));
                                player.put("Caddie", mCaddy);
                            }
                        }
                        playList.add(player);
                    }
                    sendData.put("PlayerList", playList);
                } else {
                    // With no partners, the PlayerList key is still written, holding null.
                    sendData.put("PlayerList", null);
                }

                // The outcome arrives in onPostExecute under Saveorder.
                new MyAsyncTask(this, Saveorder.class).run(sendData);
            } else {
                UI.showToast(this, "请添加打球人");
            }
        }
    }

    /**
     * 跳转到选择球僮界面
     */
    private void selectCandy() {
        Bundle bundle = new Bundle();
        // Date and time are joined with one space into a single string for the caddy picker.
        bundle.putString("selectDateTime", sendData.getString("TTimeDate") + " "
                + sendData.getString("TTime"));
        MyData data = (MyData) sendData.get("cdy");
        bundle.putSerializable("Caddie", data);
        bundle.putInt("playNum", playNum);
        openIntent(SelectCandyActivity.class, R.string.caddy_select, bundle, palyWaiter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            MyData dat;
            switch (requestCode) {
                case playMemberRe://选择打球朋友返回
                    dat = U.getData(data.getExtras(), "Data");
                    // With no current partners, all picks are added. Otherwise a pick whose ID
                    // matches a current partner is left out and named in a single toast, e.g.
                    // "A,B已经添加过了".
                    if (members.size() < 1) {
                        members.addAll(dat);
                    } else {
                        MyData added = new MyData();
                        MyData alreadyIn = new MyData();
                        for (int i = 0; i < dat.size(); i++) {
                            MyRow picked = dat.get(i);
                            boolean isIn = false;
                            for (int j = 0; j < members.size(); j++) {
                                MyRow member = members.get(j);
                                if (picked.getInt("ID") == member.getInt("ID")) {
                                    isIn = true;
                                    break;
                                }
                            }
                            if (isIn)
                                alreadyIn.add(picked);
                            else
                                added.add(picked);
                        }
                        members.addAll(added);
                        if (alreadyIn.size() > 0) {
                            StringBuilder names = new StringBuilder();
                            for (int i = 0; i < alreadyIn.size(); i++) {
                                names.append(alreadyIn.get(i).getString("Name"));
                                if (i < alreadyIn.size() - 1)
                                    names.append(",");
                            }
                            UI.showToast(this, names.toString() + "已经添加过了");
                        }
                    }
                    refreshTotalMoney();
                    // Overrides the one-argument text just set by refreshTotalMoney with one
                    // showing playNum and the player count including the booker.
                    setEText(R.id.appoint_info, String.format(getString(R.string.appoint_info),
                            playNum + "", (members.size() + 1) + ""));
                    adapter.notifyDataSetChanged();
                    break;
                case palyWaiter://选择球僮选择返回
                    MyData caddies = U.getData(data.getExtras(), "Data");
                    // The returned list replaces the previous caddy selection, and the chips are
                    // rebuilt from scratch.
                    sendData.put("cdy", caddies);
                    hide(R.id.tv_caddy);
                    llCaddyContainer.removeAllViews();
                    for (int i = 0; i < caddies.size(); i++) {
                        FrameLayout caddyItem = (FrameLayout) getLayoutInflater().inflate(
                                R.layout.caddy_item, null);
                        TextView tv = (TextView) caddyItem.findViewById(R.id.cdy_name);
                        tv.setText(caddies.get(i).getString("CaddyName"));
                        ImageView ivDelete = (ImageView) caddyItem.findViewById(R.id.iv_cdy_delete);
                        // Each delete icon carries its chip view and CaddyNo, so the iv_cdy_delete
                        // branch in doWork can find both.
                        MyRow caddyTag = new MyRow();
                        caddyTag.put("view", caddyItem);
                        caddyTag.put("CaddyNo", caddies.get(i).getString("CaddyNo"));
                        ivDelete.setTag(caddyTag);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = UI.toPixel(this, 2);
                        params.topMargin = UI.toPixel(this, 2);
                        params.rightMargin = UI.toPixel(this, 8);
                        llCaddyContainer.addView(caddyItem, params);
                    }
                    break;
                case selectCardRe://预约卡返回
                    Bundle bundle = data.getExtras();
                    MyRow row = U.getRow(bundle, "Row");
                    String memNo = row.getString("MemNo");
                    sendData.put("MemNo", memNo);
                    // The price for the chosen card and booking date comes back in onPostExecute,
                    // which passes it to bindMemberCardPrice.
                    new MyAsyncTask(this, GetClubPrice.class).run(memNo,
                            sendData.getString("TTimeDate"));
                    break;
                case playMemberReOne:
                    // selectPosition was set by onItemClick. The first returned row is copied into
                    // the existing partner row, which keeps its place in the list.
                    MyRow edited = members.get(selectPosition);
                    MyRow chosen = U.getData(data.getExtras(), "Data").get(0);
                    edited.put("Name", chosen.getString("Name"));
                    edited.put("MobileNum", chosen.getString("MobileNum"));
                    edited.put("MembershipTypeName", chosen.getString("MembershipTypeName"));
                    edited.put("MembershipCode", chosen.getString("MembershipCode"));
                    edited.put("Price", chosen.getString("Price"));
                    adapter.notifyDataSetChanged();
                    refreshTotalMoney();
                    break;
            }
        }
    }

    /**
     * 刷新球员数目与总金额
     */
    private void refreshTotalMoney() {
        // Hidden once partners plus the booker reach playNum: with playNum 3, two partners hide it
        // and one partner shows it.
        if (members.size() + 1 >= playNum) {
            hide(R.id.ll_playball);
        } else {
            show(R.id.ll_playball);
        }
        setEText(R.id.appoint_info,
                String.format(getString(R.string.appoint_info_1), playNum + ""));
        // The total is the member price plus every partner's Price, e.g. 500 + 300 = 800 for one
        // guest.
        float memberPrice = sendData.getFloat("price");
        for (int i = 0; i < members.size(); i++) {
            memberPrice += members.get(i).getFloat("Price");
        }
        setEText(R.id.total_money, getString(R.string.yuan) + memberPrice);
    }

    @Override
    public void back() {
        super.back();
        // Releases the held time slot after the base back handling.
        unLockHole();
    }

    /**
     * 离开界面解锁时间槽
     */
    private void unLockHole() {
        // ReleaseLock is called with the user ID only.
        new MyAsyncTask(this, ReleaseLock.class).run(User.getIn().getUserId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key releases the slot and finishes directly without the base handling; other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unLockHole();
            finish();
            b = true;
        } else
            b = super.onKeyDown(keyCode, event);
        return b;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers which row is being replaced, so the playMemberReOne result updates that row.
        selectPosition = position;
        MyRow row = adapter.getItem(position);
        Bundle b = new Bundle();
        b.putSerializable("selected", members);// 已选人员
        b.putSerializable("current", row);
        // max is 1 because the pick replaces just this row.
        b.putInt("max", 1);// 还可以选几人
        b.putString("date", sendData.getString("TTimeDate"));// 选择日期
        b.putString("GuestPrice", guestPrice);// 来宾价格
        b.putBoolean("IsHoliday", IsHoliday);
        openIntent(SelectBallFriendActivity.class, R.string.hint_select_playball, b,
                playMemberReOne);
    }

}
