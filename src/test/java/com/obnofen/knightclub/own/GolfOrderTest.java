/*
 * Walks through member 1001's golf orders: the list is read per state tab, a recycled row is
 * checked for a cancelled order, one order's detail screen is opened, and the order is cancelled
 * there. Before the screen starts, the test rewrites that order's start time in the stub server so
 * the order lies ahead and the detail time is known.
 */
package com.obnofen.knightclub.own;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** The member's golf orders: by state, one order's details, cancelling it. */
public class GolfOrderTest extends AppTest {

    @Test
    public void ordersByStateTabDetailsAndCancel() {
        loggedIn("1001");
        // a confirmed order two days ahead, so it may still be cancelled
        Map<String, Object> o = server.row("golf_orders", "OrderNo", "G20260021");
        // Two days ahead at 08:27:00, written as an ISO local date-time without zone; the detail
        // screen must then show 08:27.
        o.put("StartTime", LocalDateTime.now().plusDays(2).withHour(8).withMinute(27).withSecond(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GolfOrderListActivity.class).putExtra("title", "我的订单");
        GolfOrderListActivity a = start(GolfOrderListActivity.class, in);
        ListView lv = a.findViewById(R.id.order_listView);
        // The test counts one adapter item beyond the orders, so 8 items mean 7 orders on the
        // first tab.
        assertEquals(7, lv.getAdapter().getCount() - 1);
        assertEquals("已确认", text(lv.getChildAt(0), R.id.tv_order_status));
        // Kept to pass as the recycled view below, so a row built for a confirmed order is reused
        // for a cancelled one.
        View confirmed = lv.getChildAt(0);
        ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(2).performClick();
        settle();
        // Tab 2 lists 8 cancelled orders, G20260002 first.
        assertEquals(8, lv.getAdapter().getCount() - 1);
        assertEquals("G20260002", text(lv.getChildAt(0), R.id.tv_order_no));
        assertEquals("已取消", text(lv.getChildAt(0), R.id.tv_order_status));
        // a row scrolled out of sight is drawn again for a cancelled order
        assertEquals(View.GONE, lv.getAdapter().getView(0, confirmed, lv).findViewById(R.id.tv_cancel).getVisibility());
        ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0).performClick();
        settle();
        // G20260021 sits at position 6 of the first tab; it is built off screen and clicked with
        // id 6.
        View row = lv.getAdapter().getView(6, null, lv);
        assertEquals("G20260021", text(row, R.id.tv_order_no));
        lv.performItemClick(row, 6, 6);
        GolfOrderDetailActivity d = follow(a, GolfOrderDetailActivity.class);
        View v = d.getWindow().getDecorView();
        assertEquals("G20260021", text(v, R.id.tv_golf_order_no));
        assertEquals("¥901", text(v, R.id.tv_golf_order_money));
        assertEquals("张三", text(v, R.id.tv_appoint_name));
        assertEquals("08:27", text(v, R.id.tv_golf_play_time));
        tap(d, R.id.iv_share);
        tap(d, R.id.tv_contact_kefu);
        assertEquals(FeedBackListActivity.class.getName(), started(d).getComponent().getClassName());
        // Cancelling asks for confirmation. The positive button sends it, after which the screen
        // shows cancelled, hides the cancel button and the server stores status 9.
        tap(d, R.id.tv_cancel);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("取消成功", toast());
        assertEquals("已取消", text(v, R.id.tv_golf_order_status));
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(9, ((Number) server.row("golf_orders", "OrderNo", "G20260021").get("Status")).intValue());
    }
}
