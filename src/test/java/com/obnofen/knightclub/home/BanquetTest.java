/*
 * Drives the banquet booking screen, the banquet order list and the banquet order detail screen
 * through Robolectric against the stub server inherited from AppTest. Each test checks both what
 * the screens show and the rows stored in the server's banquet tables. Helpers build the launch
 * intent, walk the view tree for visible picker columns or for a view with given text, and click
 * adapter rows. A picker is confirmed by clicking the view whose text is 确定 and then letting
 * settle run the queued work, so each picker step is open, pick, confirm, in that order.
 */
package com.obnofen.knightclub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.BanquetOrderDetailActivity;
import com.obnofen.knightclub.own.BanquetOrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Booking a banquet, its refusals, the banquet orders and cancelling one. */
public class BanquetTest extends AppTest {

    /**
     * Every test starts logged in as member 1001, so the screens load that member's data and
     * orders.
     */
    @Before
    public void member() {
        loggedIn("1001");
    }

    /** The intent openIntent sends: the screen and its title. */
    static Intent open(Class<?> cls, int title) {
        // The screens receive their title as a string extra, so the resource is resolved to text
        // here first.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", RuntimeEnvironment.getApplication().getString(title));
    }

    static View root(Activity a) {
        // Searches from the decor view cover everything in the activity's window, not only its
        // content layout.
        return a.getWindow().getDecorView();
    }

    /** The shown columns of the picker laid over the screen. */
    static List<ListView> columns(View v, List<ListView> out) {
        // Depth-first: a visible ListView is collected and its children are not searched, while
        // any other ViewGroup, a hidden ListView included, is walked child by child. Columns
        // therefore come out in child order, which the tests index as year, month, day for the
        // date picker and start, end for the time picker.
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                columns(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    static String pick(ListView lv, int position) {
        // The adapter builds a fresh view for the position, which is both passed to the click and
        // read for the returned text, so each picker entry must be a TextView.
        View item = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(item, position, position);
        return ((TextView) item).getText().toString();
    }

    static View withText(View v, String text) {
        // Returns the first view in depth-first order whose text equals the given string exactly,
        // or null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static void confirm(Activity a) {
        // Clicks the first view found with text 确定, then settle runs the work that click queued.
        withText(root(a), "确定").performClick();
        settle();
    }

    @Test
    public void bookBanquetSeeDetailsAndOrders() {
        BanquetBookingActivity a = start(BanquetBookingActivity.class, open(BanquetBookingActivity.class, R.string.dinning_booking));
        LocalDate first = LocalDate.now().plusDays(1);
        assertEquals(first.toString(), text(root(a), R.id.play_date));
        assertEquals("11:00-12:00", text(root(a), R.id.play_time));
        assertEquals("张三", text(root(a), R.id.name));
        tap(a, R.id.date_ll);
        List<ListView> date = columns(a.findViewById(android.R.id.content), new ArrayList<>());
        assertEquals(3, date.size());
        ListView days = date.get(2);
        // Takes the third day entry, or the last one when the column is shorter; with a count of
        // 2, min(2, 1) = 1 picks the second. The entry's text is the day number.
        int day = Integer.parseInt(pick(days, Math.min(2, days.getAdapter().getCount() - 1)));
        confirm(a);
        // The expected date keeps the year and month of the first bookable day and swaps in the
        // picked day number, e.g. a picked 5 gives the fifth of that month.
        LocalDate picked = first.withDayOfMonth(day);
        assertEquals(picked.toString(), text(root(a), R.id.play_date));
        tap(a, R.id.time_ll);
        List<ListView> time = columns(a.findViewById(android.R.id.content), new ArrayList<>());
        // The start column's fifth entry and the end column's seventh entry form the slot this
        // test books.
        assertEquals("17:00", pick(time.get(0), 4));
        assertEquals("20:00", pick(time.get(1), 6));
        confirm(a);
        assertEquals("17:00-20:00", text(root(a), R.id.play_time));
        type(a, R.id.num, "16");
        type(a, R.id.feedback_content, "靠窗");
        tap(a, R.id.btn_sure);
        assertEquals("预定成功", toast());
        // The test reads the new booking from the first row of banquet_orders; PersonNum is
        // compared through StubServer.text rather than by its stored type.
        Map<String, Object> o = server.table("banquet_orders").get(0);
        assertEquals(picked + "T17:00:00", o.get("OrderStartTime"));
        assertEquals("16", stubserver.StubServer.text(o.get("PersonNum")));
        assertEquals("靠窗", o.get("Remarks"));
        // A successful booking goes straight to the order detail screen, which shows the order
        // number the server stored.
        BanquetOrderDetailActivity d = follow(a, BanquetOrderDetailActivity.class);
        assertEquals("待确认", text(root(d), R.id.tv_golf_order_status));
        assertEquals(o.get("OrderNo"), text(root(d), R.id.tv_golf_order_no));
        assertEquals(picked.toString(), text(root(d), R.id.tv_golf_play_date));
        assertEquals("17:00-20:00", text(root(d), R.id.tv_golf_play_time));
        assertEquals("16人", text(root(d), R.id.tv_booking_num));
        BanquetOrderListActivity l = start(BanquetOrderListActivity.class, open(BanquetOrderListActivity.class, R.string.dinning_order_list));
        ListView lv = l.findViewById(R.id.order_listView);
        // Footer views are subtracted so only order rows are counted.
        assertEquals(4, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(o.get("OrderNo"), text(row, R.id.tv_order_no));
        assertEquals(picked + " 17:00-20:00", text(row, R.id.tv_booking_date));
        assertEquals("待确认", text(row, R.id.tv_order_status));
    }

    @Test
    public void missingInputAndNoTimeSlotRefused() {
        BanquetBookingActivity a = start(BanquetBookingActivity.class, open(BanquetBookingActivity.class, R.string.dinning_booking));
        // Typing 0 leaves the party-size field empty, so a zero size never reaches submission.
        type(a, R.id.num, "0");
        assertEquals("", text(root(a), R.id.num));
        tap(a, R.id.btn_sure);
        assertEquals("请填写完整信息", toast());
        type(a, R.id.num, "10");
        type(a, R.id.name, "");
        tap(a, R.id.btn_sure);
        assertEquals("请填写完整信息", toast());
        type(a, R.id.name, "张三");
        type(a, R.id.mobile, "");
        tap(a, R.id.btn_sure);
        assertEquals("请填写完整信息", toast());
        // None of the three refused submissions stored a row.
        assertEquals(4, server.table("banquet_orders").size());
        // Emptying TimeList before a second screen opens leaves no slot to preselect, so the time
        // field is blank and submission asks for a time instead.
        server.table("banquet_times").get(0).put("TimeList", new ArrayList<>());
        BanquetBookingActivity b = start(BanquetBookingActivity.class, open(BanquetBookingActivity.class, R.string.dinning_booking));
        assertEquals("", text(root(b), R.id.play_time));
        type(b, R.id.num, "10");
        tap(b, R.id.btn_sure);
        assertEquals("请选择宴会时间", toast());
        assertEquals(4, server.table("banquet_orders").size());
    }

    @Test
    public void cancelBanquetOrder() {
        BanquetOrderListActivity l = start(BanquetOrderListActivity.class, open(BanquetOrderListActivity.class, R.string.dinning_order_list));
        ListView lv = l.findViewById(R.id.order_listView);
        // Opens the first order in the list, which the test then cancels.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        BanquetOrderDetailActivity d = follow(l, BanquetOrderDetailActivity.class);
        assertEquals("B20260004", text(root(d), R.id.tv_golf_order_no));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancel).getVisibility());
        tap(d, R.id.tv_cancel);
        // The cancel tap raises a confirmation AlertDialog; its positive button sends the cancel,
        // and settle lets the request and the finish complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("取消成功", toast());
        assertTrue(d.isFinishing());
        // The row is found by order number rather than by list position, so the check does not
        // depend on list order.
        assertEquals("9", stubserver.StubServer.text(server.row("banquet_orders", "OrderNo", "B20260004").get("Status")));
    }
}
