/*
 * Walks golf booking across the tee-time, play-date, booking, partner, caddie and new-partner
 * screens, checking both the screens and the stub server's orders, tee locks and ball friends.
 * Screens are chained by hand: open takes the intent the current screen last started, checks its
 * target, stores it in last and starts it; back then delivers the finished child's result code and
 * data to the opener. The two calls pair up, since back reuses whichever intent open stored most
 * recently. List rows are reached through on-screen children, and settle runs queued work after
 * each tap.
 */
package com.obnofen.knightclub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.GolfOrderDetailActivity;
import com.obnofen.knightclub.own.GolfOrderListActivity;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

import stubserver.StubServer;

/** Booking a tee time with partners and caddies, and the locks it takes. */
public class GolfBookingTest extends AppTest {
    /**
     * The intent of the latest open call; back sends it as the request intent, so a second open
     * before the matching back replaces it.
     */
    private Intent last;

    @Before
    public void member() {
        loggedIn("1001");
        // The member id is also saved under userId in the settings, and the tests expect locks and
        // orders tagged with UserId 1001.
        SPUtil.saveSetting("userId", "1001");
    }

    /** The tee-time screen as the home tab opens it. */
    static SelectTeeTimeActivity teeTimes() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectTeeTimeActivity.class).putExtra("title", "球场预订");
        return start(SelectTeeTimeActivity.class, in);
    }

    /** The screen that a started next, started in turn; its intent is kept for the result. */
    <T extends Activity> T open(Activity a, Class<T> cls) {
        last = started(a);
        // Fails before launching anything if the screen started a different class than expected.
        assertEquals(cls.getName(), last.getComponent().getClassName());
        return start(cls, last);
    }

    /** Hands the result of the finished screen child back to a, which opened it last. */
    void back(Activity a, Activity child) {
        // The child must already be finishing, which proves its own tap ended the screen and set
        // the result.
        assertTrue(child.isFinishing());
        // receiveResult calls the opener's result handling with the stored intent and the code and
        // data the child set.
        shadowOf(a).receiveResult(last, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static View row(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // getChildAt takes an on-screen index, so the adapter position is shifted by the first
        // visible one; position 3 with first visible 1 is child 2. A position off screen gives
        // null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps ball i of the tee time in row r. */
    static void ball(SelectTeeTimeActivity a, int r, int i) {
        ((ViewGroup) row(a, R.id.listview, r).findViewById(R.id.ballview)).getChildAt(i).performClick();
        settle();
    }

    /** The booking screen for ball i of the tee time in row r, locked from the tee-time screen. */
    AppointGolfActivity booking(int r, int i) {
        SelectTeeTimeActivity a = teeTimes();
        ball(a, r, i);
        tap(a, R.id.btn_sure);
        return open(a, AppointGolfActivity.class);
    }

    /** Picks day on the date screen that the tee-time screen a opens. */
    void pickDate(SelectTeeTimeActivity a, LocalDate day) {
        tap(a, R.id.date_ll);
        SelectPlayDateActivity dates = open(a, SelectPlayDateActivity.class);
        View cell = null;
        // Scans every touchable view for a day cell whose text equals the day of month; the last
        // match wins, so when a number appears twice the later cell is clicked.
        for (View v : dates.getWindow().getDecorView().getTouchables()) {
            TextView d = v.findViewById(R.id.day);
            if (d != null && d.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                cell = v;
            }
        }
        cell.performClick();
        // The date screen returns its choice as a result, and after back the tee-time screen shows
        // that date.
        back(a, dates);
    }

    static void tapIn(Activity a, View v, int id) {
        v.findViewById(id).performClick();
        settle();
    }

    @Test
    public void pickDateAndTeeTimeLockAndBookWithPartnerAndCaddie() {
        SelectTeeTimeActivity a = teeTimes();
        assertEquals(LocalDate.now().plusDays(1).toString(), text(a.getWindow().getDecorView(), R.id.play_date));
        assertEquals("个人会籍", text(a.getWindow().getDecorView(), R.id.top_price));
        LocalDate day = LocalDate.now().plusDays(2);
        pickDate(a, day);
        assertEquals(day.toString(), text(a.getWindow().getDecorView(), R.id.play_date));
        // 07:20 is sold out: its balls cannot be picked
        assertEquals("07:20", text(row(a, R.id.listview, 2), R.id.tv_time));
        ball(a, 2, 3);
        tap(a, R.id.btn_sure);
        assertEquals("请选择球位", toast());
        // 07:00 has two balls left; the last one picks both
        ball(a, 0, 3);
        tap(a, R.id.btn_sure);
        // Confirming writes a tee lock row under the member's UserId with the tee time and the
        // number of places held.
        Map<String, Object> lock = server.row("tee_locks", "UserId", "1001");
        assertEquals("07:00", lock.get("TeeTime"));
        assertEquals(2, ((Number) lock.get("PlayerNum")).intValue());
        AppointGolfActivity b = open(a, AppointGolfActivity.class);
        assertEquals("打球人数：2人", text(b.getWindow().getDecorView(), R.id.appoint_info));
        // the guest place: pick a partner
        ListView players = b.findViewById(R.id.list);
        players.performItemClick(players.getChildAt(0), 0, 0);
        SelectBallFriendActivity f = open(b, SelectBallFriendActivity.class);
        assertEquals("李四", text(row(f, R.id.player_listView, 0), R.id.name));
        // Tapping the row's select area picks that partner and finishes the picker, which back
        // requires.
        tapIn(f, row(f, R.id.player_listView, 0), R.id.select_ll);
        back(b, f);
        assertEquals("李四", text(row(b, R.id.list, 0), R.id.name));
        // a caddie
        tap(b, R.id.caddy_arrow);
        SelectCandyActivity c = open(b, SelectCandyActivity.class);
        assertEquals("陈小美", text(row(c, R.id.candy_listView, 0), R.id.tv_name));
        tapIn(c, row(c, R.id.candy_listView, 0), R.id.ll_check);
        // The caddie row is checked first, and the confirm button then closes the picker, as back
        // needs a finishing screen.
        tap(c, R.id.btn_sure);
        back(b, c);
        assertEquals("陈小美", text(b.findViewById(R.id.ll_caddy_container), R.id.cdy_name));
        // The shown total is captured before submission and later compared with the stored Amount
        // behind a ¥ sign.
        String total = text(b.getWindow().getDecorView(), R.id.total_money);
        tap(b, R.id.submit_order);
        assertTrue(b.isFinishing());
        // The newest golf order is taken as the last row of golf_orders.
        Map<String, Object> order = server.table("golf_orders").get(server.table("golf_orders").size() - 1);
        assertEquals(day + "T07:00:00", order.get("StartTime"));
        assertEquals(2, ((Number) order.get("PlayerNum")).intValue());
        assertEquals("C001", order.get("CaddieCode"));
        assertEquals("¥" + order.get("Amount"), total);
        // Submitting the order also removes the member's tee lock.
        assertNull(server.row("tee_locks", "UserId", "1001"));
        // Here open reads the screen the booking screen started on success, the order detail.
        GolfOrderDetailActivity d = open(b, GolfOrderDetailActivity.class);
        assertEquals(order.get("OrderNo"), text(d.getWindow().getDecorView(), R.id.tv_golf_order_no));
        assertEquals("已确认", text(d.getWindow().getDecorView(), R.id.tv_golf_order_status));
        // the golf orders, confirmed tab
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GolfOrderListActivity.class).putExtra("title", "我的订单");
        GolfOrderListActivity l = start(GolfOrderListActivity.class, in);
        ListView lv = l.findViewById(R.id.order_listView);
        // The new order is read at the adapter entry two from the end; with 6 entries that is
        // index 4.
        int n = lv.getAdapter().getCount() - 2;
        View r = lv.getAdapter().getView(n, null, lv);
        assertEquals(order.get("OrderNo"), text(r, R.id.tv_order_no));
        // Amount is formatted with two decimals, e.g. 1160.0 gives ¥1160.00.
        assertEquals(String.format("¥%.2f", order.get("Amount")), text(r, R.id.tv_order_money));
    }

    @Test
    public void aCaddieRemovedAfterARefusedOrderIsNotSentAgain() {
        // Row 1 is the 07:10 tee time, as the stored order's StartTime confirms below.
        AppointGolfActivity b = booking(1, 0);
        tap(b, R.id.caddy_arrow);
        SelectCandyActivity c = open(b, SelectCandyActivity.class);
        tapIn(c, row(c, R.id.candy_listView, 0), R.id.ll_check);
        tap(c, R.id.btn_sure);
        back(b, c);
        // meanwhile another member's order takes 陈小美 at 07:10
        server.table("golf_orders").add(Map.of("OrderNo", "G900", "UserId", "1002", "Status", 1,
                "StartTime", LocalDate.now().plusDays(1) + "T07:10:00", "CaddieCode", "C001"));
        // The clash is added after the caddie was chosen, so it shows only at submission, which is
        // refused with a toast naming the caddie.
        tap(b, R.id.submit_order);
        assertEquals("球僮陈小美已被预约", toast());
        // Deleting the caddie from its container clears the choice, so the retried order is stored
        // with an empty CaddieCode.
        tapIn(b, b.findViewById(R.id.ll_caddy_container), R.id.iv_cdy_delete);
        tap(b, R.id.submit_order);
        assertTrue(b.isFinishing());
        // Matching both UserId and StartTime keeps the other member's G900 order at the same time
        // out of the lookup.
        Map<String, Object> order = server.row("golf_orders", "UserId", "1001", "StartTime", LocalDate.now().plusDays(1) + "T07:10:00");
        assertEquals("", order.get("CaddieCode"));
    }

    @Test
    public void noBookableDateOrAFailedLookupShowsNoTeeTimesToPick() throws Exception {
        // With BookDays at 1 there are no tee times to show, so the empty view appears; 7 restores
        // a wider range for the second half.
        server.table("tee_settings").get(0).put("BookDays", 1);
        SelectTeeTimeActivity none = teeTimes();
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty_ttime).getVisibility());
        server.table("tee_settings").get(0).put("BookDays", 7);
        // 07:00 picked, then the look-up for another date fails
        SelectTeeTimeActivity a = teeTimes();
        ball(a, 0, 3);
        // Stopping the server makes the look-up for the new date fail; a fresh server is then
        // started and its address handed to BC so later requests succeed.
        server.stop();
        pickDate(a, LocalDate.now().plusDays(2));
        server = StubServer.start();
        BC.setServer(server.url());
        // The ball picked for the old date does not carry over, so confirming asks for a ball and
        // the new server holds no lock.
        tap(a, R.id.btn_sure);
        assertEquals("请选择球位", toast());
        assertTrue(server.table("tee_locks").isEmpty());
    }

    @Test
    public void leavingTheBookingReleasesTheLockedTeeTime() {
        AppointGolfActivity b = booking(0, 3);
        // while locked, another look at the tee times finds 07:00 full
        SelectTeeTimeActivity other = teeTimes();
        ball(other, 0, 3);
        tap(other, R.id.btn_sure);
        assertEquals("请选择球位", toast());
        // Backing out of the booking screen releases the lock, so tee_locks is empty and 07:00 can
        // be locked again for two places.
        b.onBackPressed();
        settle();
        assertTrue(b.isFinishing());
        assertTrue(server.table("tee_locks").isEmpty());
        SelectTeeTimeActivity again = teeTimes();
        ball(again, 0, 3);
        tap(again, R.id.btn_sure);
        // started returns the intent the screen launched, here the booking screen, showing that
        // the second lock succeeded.
        assertEquals(AppointGolfActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals(2, ((Number) server.row("tee_locks", "UserId", "1001").get("PlayerNum")).intValue());
    }

    @Test
    public void addPartnerRefusingPlaceholderNameAndDeleteOne() {
        // The partner picker is started directly with extras as the booking screen would pass
        // them: an empty selection, at most one pick, the play date, the guest price and the
        // holiday flag.
        Bundle b = new Bundle();
        b.putSerializable("selected", new MyData());
        b.putInt("max", 1);
        b.putString("date", LocalDate.now().plusDays(1).toString());
        b.putString("GuestPrice", "580");
        b.putBoolean("IsHoliday", false);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectBallFriendActivity.class).putExtras(b).putExtra("title", "选择打球人");
        SelectBallFriendActivity f = start(SelectBallFriendActivity.class, in);
        ListView lv = f.findViewById(R.id.player_listView);
        assertEquals(3, lv.getAdapter().getCount());
        tap(f, R.id.create_new_player);
        CreateBallFriendActivity c = open(f, CreateBallFriendActivity.class);
        type(c, R.id.edt_name, "王先生");
        type(c, R.id.edt_phone, "13900000009");
        tap(c, R.id.finish);
        // The first name is refused with the invalid-name message, and the phone number is not
        // stored.
        assertEquals(c.getString(R.string.input_name_invalid), toast());
        assertNull(server.row("ball_friends", "MobileNum", "13900000009"));
        // Only the name is retyped; the phone typed earlier stays in its field.
        type(c, R.id.edt_name, "孙七");
        tap(c, R.id.finish);
        back(f, c);
        // The new partner is stored under the logged-in member's id and appended as the fourth row
        // with the guest type label.
        assertEquals("1001", server.row("ball_friends", "MobileNum", "13900000009").get("MemberID"));
        assertEquals(4, lv.getAdapter().getCount());
        View added = lv.getAdapter().getView(3, null, lv);
        assertEquals("孙七", text(added, R.id.name));
        assertEquals("嘉宾", text(added, R.id.member_type));
        // delete 王五
        tapIn(f, row(f, R.id.player_listView, 1), R.id.ll_delete);
        assertEquals("删除成功", toast());
        assertNull(server.row("ball_friends", "Name", "王五"));
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("赵六", text(row(f, R.id.player_listView, 1), R.id.name));
    }

    @Test
    public void caddieListByGradeAndOneCaddiesDetails() {
        Bundle b = new Bundle();
        // The caddie list is started directly with a date-time string, an empty current caddie and
        // two players.
        b.putString("selectDateTime", LocalDate.now().plusDays(1) + " 07:00");
        b.putSerializable("Caddie", new MyData());
        b.putInt("playNum", 2);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectCandyActivity.class).putExtras(b).putExtra("title", "选择球僮");
        SelectCandyActivity c = start(SelectCandyActivity.class, in);
        ListView lv = c.findViewById(R.id.candy_listView);
        assertEquals(5, lv.getAdapter().getCount());
        ((ViewGroup) c.findViewById(R.id.tablayout)).getChildAt(2).performClick();
        // Clicking the third tab child narrows the list to a single caddie of that tab's grade.
        settle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("周婷", text(row(c, R.id.candy_listView, 0), R.id.tv_name));
        assertEquals("C003", text(row(c, R.id.candy_listView, 0), R.id.tv_no));
        Bundle r = new Bundle();
        // The detail screen gets the adapter's item itself as the Row extra, cast because
        // putSerializable needs a Serializable.
        r.putSerializable("Row", (java.io.Serializable) lv.getAdapter().getItem(0));
        CandyDetailActivity d = start(CandyDetailActivity.class, new Intent(c, CandyDetailActivity.class).putExtras(r));
        assertEquals("周婷", text(d.getWindow().getDecorView(), R.id.name));
        assertEquals("工号：C003", text(d.getWindow().getDecorView(), R.id.work_num));
        // The caddie's description goes into the WebView as HTML data with a base URL, which the
        // shadow records.
        assertEquals("<p>从业四年。</p>", shadowOf((WebView) d.findViewById(R.id.detial_web)).getLastLoadDataWithBaseURL().data);
    }
}
