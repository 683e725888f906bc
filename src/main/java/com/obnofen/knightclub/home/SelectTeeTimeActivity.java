/*
 * Lets a member pick a golf tee time. On creation it hides the root layout and starts two async
 * requests, one for the user's membership cards and one for search info (dates, time ranges,
 * holes, zones), and both results arrive in onPostExecute. Once a date and time range are set it
 * requests tee times. Once both a card number and a date are known it requests the club price, so
 * the two first responses may arrive in either order. Tee-time rows are expanded into four ball
 * slots for the adapter, and confirming sends a lock request whose success opens the booking
 * screen.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.AddLock;
import com.obnofen.knightclub.op.GetClubPrice;
import com.obnofen.knightclub.op.GetTeeTime;
import com.obnofen.knightclub.op.GetTeeTimeSearchInfo;
import com.obnofen.knightclub.op.Memcardlist;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择开球时间
 */
public class SelectTeeTimeActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; dealTimeData clears and refills it, and the adapter's selected
     * index points into it.
     */
    MyData ballSelect;
    ListView listView;
    SelectBallPositionAdapter adapter;
    // 选择的日期，时间段
    private String selectDate, selectTime, selectTimeRange;
    // 获取可选的日期列表
    private ArrayList<String> playDateList;
    // 获取可选的时间
    private ArrayList<String> playTimesList;
    // 洞数
    private ArrayList<Double> holesList;
    /**
     * Only the first entry's "code" value is read, in getHolesDetail.
     */
    private ArrayList<LinkedTreeMap<String, Object>> zoneList;
    /**
     * Filled by bindMemberCardPrice; while it is empty the confirm button refuses to lock.
     */
    private String memberPrice;
    private String memberType;
    private String guestPrice;
    /**
     * Request codes that onActivityResult switches on to route picker and booking results.
     */
    private final int playDateRe = 1002, selectCardRe = 1004, appointGolf = 1005,
            selectTimeRe = 1006;
    /**
     * Stays empty until the card list or a card selection supplies a number; while empty, no price
     * request is sent.
     */
    private String memNo = "";
    /**
     * Taken from the price row's IsHoliday and passed on to the booking screen.
     */
    private boolean isHoildy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tee_time);
        // The root layout stays hidden until search info returns successfully.
        hide(R.id.ll_root);
        User.getIn().getMemberCards();
        initView();
        new MyAsyncTask(this, Memcardlist.class).run(User.getIn()
                .getUserId());
        new MyAsyncTask(this, GetTeeTimeSearchInfo.class).run("hqs");
    }

    private void initView() {
        ballSelect = new MyData();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new SelectBallPositionAdapter(this, ballSelect);
        listView.setAdapter(adapter);

    }

    private void bindHeader() {
        setEText(R.id.play_date, selectDate);
        setEText(R.id.play_time, selectTimeRange);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // Every result with the auth-error code skips all handling below.
        if (result.code != BRT.AUTH_ERROR.getCode()) {
            MyData data;
            if (op == GetTeeTimeSearchInfo.class) {
                if (result.code == BRT.SUCCESS.getCode()) {
                    show(R.id.ll_root);
                    LinkedTreeMap<String, Object> row = (LinkedTreeMap<String, Object>) result.obj;
                    ArrayList<String> dateList = (ArrayList<String>) row
                            .get("PlayDateList");
                    holesList = (ArrayList<Double>) row.get("HolesList");
                    playTimesList = (ArrayList<String>) row
                            .get("PlayTimesList");
                    zoneList = (ArrayList<LinkedTreeMap<String, Object>>) row
                            .get("ZoneCodeList");
                    playDateList = new ArrayList<String>();
                    // Only the first date is checked: it is dropped when it is today or earlier.
                    // For example, a first entry parsing to today at 00:00:00 is before the
                    // current time with hours, minutes and seconds zeroed, so it is removed. A
                    // parse failure leaves the list unchanged.
                    if (dateList.size() > 0
                            && dateList.get(0).length() >= 10) {
                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        String d = dateList.get(0).substring(0, 10);
                        try {
                            Date first = C.df_yMd.parse(d);
                            first.setHours(0);
                            first.setMinutes(0);
                            first.setSeconds(0);
                            if (first.before(date) || first.equals(date))
                                dateList.remove(0);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Entries shorter than 10 characters are skipped, and longer ones keep only
                    // their first 10 characters.
                    for (int i = 0; i < dateList.size(); i++) {
                        if (dateList.get(i).length() >= 10)
                            playDateList.add(dateList.get(i).substring(0, 10));
                    }
                    // With no date left or no time range there is nothing to look up; a date picked
                    // later sends no tee-time request for the empty range.
                    if (playDateList.isEmpty() || playTimesList == null || playTimesList.isEmpty()) {
                        selectTimeRange = "";
                        showEmptyTTimeView();
                        return;
                    }
                    // Defaults to the first remaining date and the first time range.
                    selectDate = playDateList.get(0);
                    selectTimeRange = playTimesList.get(0);
                    bindHeader();
                    // If the card list has not returned yet, its handler sends the price request
                    // once memNo arrives.
                    if (!TextUtils.isEmpty(memNo))
                        getClubPrice();
                    getHolesDetail();
                }
            } else if (op == GetTeeTime.class) {
                if (result.code == BRT.SUCCESS.getCode()) {
                    data = (MyData) result.obj;
                    dealTimeData(data);
                } else {
                    // A failed lookup is treated like an empty one, which clears the list and
                    // shows the empty view.
                    dealTimeData(null);
                }
            } else if (op == GetClubPrice.class) {
                if (result.code == BRT.SUCCESS.getCode()) {
                    data = (MyData) result.obj;
                    // Only the first price row is used.
                    if (data != null && data.size() > 0)
                        bindMemberCardPrice(data.get(0));
                }
            } else if (op == AddLock.class) {
                if (result.code == BRT.SUCCESS.getCode()) {
                    // The booking screen opens only after the lock succeeds; on failure the server
                    // message is shown.
                    toAppoint();
                } else {
                    UI.showToast(this, result.msg);
                }
            } else if (op == Memcardlist.class) {
                if (result.code == BRT.SUCCESS.getCode()) {
                    data = (MyData) result.obj;
                    // The first card's number is used by default, and selectCardRe can replace it
                    // later.
                    if (data != null && data.size() >= 1) {
                        memNo = data.get(0).getString("MemNo");
                        if (!TextUtils.isEmpty(selectDate))
                            getClubPrice();
                    } else {
                        // Type 1 makes processDialogOK finish the activity, so having no card ends
                        // this screen.
                        UI.showOKDialog(
                                this,
                                "抱歉,您暂时无可用的会籍卡,不能预订",
                                1, new Object());
                    }
                } else {
                    UI.showToast(this, result.msg);
                }
            }
        }
    }

    private void showEmptyTTimeView() {
        listView.setVisibility(View.GONE);
        show(R.id.ll_empty_ttime);
    }

    private void hideEmptyTTimeView() {
        listView.setVisibility(View.VISIBLE);
        hide(R.id.ll_empty_ttime);
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        if (type == 1)
            finish();
    }

    /**
     * Keeps the string forms of the prices, the type name and the holiday flag for the booking
     * bundle; only the type name is displayed.
     */
    private void bindMemberCardPrice(MyRow row) {
        memberPrice = row.getString("MemberPrice");
        memberType = row.getString("MembershipTypeName");
        isHoildy = row.getBoolean("IsHoliday");
        guestPrice = row.getString("GuestPrice");
        String memberType = row.getString("MembershipTypeName");
        float memberPrice = row.getFloat("MemberPrice");
        String holes = row.getString("Holes");
        float guestPrice = row.getFloat("GuestPrice");
        String priceStr = String.format(getString(R.string.card_price_info),
                memberPrice, guestPrice);
        setEText(R.id.top_price, memberType);
    }

    /**
     * Splits the range on "-", so "07:00-09:00" gives "07:00" and "09:00". Holes come from the
     * first holesList entry, which is parsed as a Double, so 18.0 is formatted to "18" and becomes
     * 18. Holes default to 18 and the zone defaults to "A".
     */
    public void getHolesDetail() {
        String[] range = selectTimeRange.split("-");
        int holes = 18;
        if (holesList != null && holesList.size() > 0) {
            holes = Integer.parseInt(new DecimalFormat("0").format(holesList
                    .get(0)));
        }
        String zoneCode = "A";
        if (zoneList != null && zoneList.size() > 0) {
            zoneCode = zoneList.get(0).get("code").toString();
        }
        // An empty range splits to one element, so no tee-time request is sent until a range with
        // a dash is set.
        if (range != null && range.length > 1)
            new MyAsyncTask(this, GetTeeTime.class).run(selectDate, range[0],
                    range[1], settings.getString("userId", ""), holes, zoneCode);
    }

    public void getClubPrice() {
        new MyAsyncTask(this, GetClubPrice.class).run(memNo, selectDate);
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);

        switch (view.getId()) {
        case R.id.btn_sure:
            // A negative id means no row is picked; dealTimeData resets it to -1 on every refresh.
            if (adapter.getSelectId() < 0) {
                UI.showToast(this, "请选择球位");
            } else if (TextUtils.isEmpty(memberPrice)) {
                UI.showToast(this, "请选择会籍");
            } else {
                MyRow row = ballSelect.get(adapter.getSelectId());
                String teeTime = row.getString("TeeTime");
                // Counts the row's slots with Status 3 and sends that count as the number of balls
                // to lock.
                int ballSize = 0;
                MyData ball = (MyData) row.get("ball");
                for (int i = 0; i < ball.size(); i++) {
                    MyRow r = ball.get(i);
                    if (r.getInt("Status") == 3)
                        ballSize++;
                }
                // The lock is keyed by the date and tee time joined with a single space, plus the
                // row's zone.
                new MyAsyncTask(this, AddLock.class).run(User.getIn()
                        .getUserId(), selectDate + " " + teeTime,
                        row.getString("ZoneCode"), ballSize);
            }
            break;
        case R.id.date_ll:
            Bundle bundle = new Bundle();
            // The picker gets the allowed dates and the current choice; its pick comes back as the
            // "date" extra under playDateRe.
            bundle.putStringArrayList("canDate", playDateList);
            bundle.putString("selectDate", selectDate);
            bundle.putString("form", "teeTime");
            openIntent(SelectPlayDateActivity.class, "请选择", bundle,
                    playDateRe);
            break;
        case R.id.time_ll:
            // 选择开球时间段
            Bundle bund = new Bundle();
            // The picked range comes back as the "time" extra under selectTimeRe.
            bund.putStringArrayList("TimeRange", playTimesList);
            openIntent(GolfSelectTimeActivity.class, "请选择", bund,
                    selectTimeRe);

            break;
        }
    }

    /**
     * 跳转到预订页面
     */
    private void toAppoint() {

        // Re-reads the row at the adapter's current selection and recounts the Status 3 slots in
        // the same way as the confirm handler.
        MyRow row = ballSelect.get(adapter.getSelectId());

        String teeTime = row.getString("TeeTime");
        int ballSize = 0;
        MyData ball = (MyData) row.get("ball");
        for (int i = 0; i < ball.size(); i++) {
            MyRow r = ball.get(i);
            if (r.getInt("Status") == 3)
                ballSize++;
        }
        Bundle b = new Bundle();
        b.putString("selectDate", selectDate);
        b.putInt("ballSize", ballSize);
        b.putString("selectTime", teeTime);
        b.putString("memberPrice", memberPrice);
        b.putString("memberType", memberType);
        b.putString("guestPrice", guestPrice);
        b.putBoolean("isHoliday", isHoildy);
        b.putString("memNo", memNo);
        // The whole tee-time row, including its "ball" slots, is passed to the booking screen.
        b.putSerializable("Row", row);
        openIntent(AppointGolfActivity.class, R.string.booking, b,
                appointGolf);
    }

    @Override
    public void listSelected(View view, int index) {
        // The index selects an entry of playTimesList, which then drives a new tee-time request.
        setEText(R.id.play_time, playTimesList.get(index));
        selectTimeRange = playTimesList.get(index);
        getHolesDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are ignored unless they are OK and carry an intent.
        if (RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
            case playDateRe:
                // 开球日期
                setEText(R.id.play_date, data.getStringExtra("date"));
                selectDate = data.getStringExtra("date");
                getHolesDetail();
                // The price depends on the date, so it is fetched again when a card number is
                // known.
                if (!TextUtils.isEmpty(memNo))
                    getClubPrice();
                break;
            case selectCardRe:
                MyRow row = U.getRow(data.getExtras(), "Row");
                memNo = row.getString("MemNo");
                getClubPrice();
                break;
            case selectTimeRe:
                // 选择开球时间段
                String s = data.getStringExtra("time");
                // An empty time extra keeps the current range.
                if (!TextUtils.isEmpty(s)) {
                    selectTimeRange = s;
                    setEText(R.id.play_time, selectTimeRange);
                    getHolesDetail();
                }
                break;
            }
        }
        // This check sits outside the intent null check, so an OK booking result closes this
        // screen even without data.
        if (requestCode == appointGolf && resultCode == RESULT_OK)
            finish();
    }

    /**
     * Resets the selection before refilling so that an old index cannot point into the new list.
     * LeftTee is capped at 4, and the first 4 - LeftTee slots get Status 1 while the rest get
     * Status 2. For example, LeftTee 1 gives three slots with Status 1 and one with Status 2, and
     * LeftTee 6 is capped at 4 and gives four slots with Status 2.
     */
    private void dealTimeData(MyData data) {
        selectTime = "";
        ballSelect.clear();
        adapter.setSelectId(-1);
        adapter.notifyDataSetChanged();
        if (data == null || data.size() < 1) {
            showEmptyTTimeView();
            return;
        }
        hideEmptyTTimeView();
        for (int i = 0; i < data.size(); i++) {
            MyRow row = data.get(i);
            // ballId is the row's position in this response.
            row.put("ballId", i);
            int leftTee = row.getInt("LeftTee");
            if (leftTee > 4)
                leftTee = 4;
            MyData ball = new MyData();
            int saled = 4 - leftTee;
            for (int j = 0; j < 4; j++) {
                MyRow ro = new MyRow();
                if (j < saled)
                    ro.put("Status", 1);
                else
                    ro.put("Status", 2);
                ball.add(ro);
            }

            row.put("ball", ball);
            ballSelect.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds 20 rows of five slots each. Rows where i % 5 == 1 (1, 6, 11, 16) get three slots with
     * Status 1 and two with Status 2, and all other rows get only Status 2. These rows use "id"
     * and "time" keys rather than the server's keys.
     */
    private void testData() {
        for (int i = 0; i < 20; i++) {
            MyRow row = new MyRow();
            row.put("id", i);
            row.put("time", "07:" + i);
            MyData data = new MyData();
            if (i % 5 == 1) {
                for (int j = 0; j < 5; j++) {
                    MyRow r = new MyRow();
                    if (j < 3)
                        r.put("Status", 1);
                    else
                        r.put("Status", 2);
                    data.add(r);
                }

            } else {
                for (int j = 0; j < 5; j++) {
                    MyRow r = new MyRow();
                    r.put("Status", 2);

                    data.add(r);
                }
            }
            row.put("ball", data);
            ballSelect.add(row);
        }
    }
}
