/*
 * Robolectric tests that drive the package screens end to end against the shared stub server,
 * logged in as member 1001 before each test. One test walks the package list, the detail screen's
 * spec popup and the buy button to an unpaid order and its pay screen, checking the order row the
 * server stored. The other cancels an unpaid order and refunds a paid one through confirm dialogs.
 * Rows are rebuilt from the adapter after each change, so what is shown is re-read rather than
 * held.
 */
package com.obnofen.knightclub.home;

import static com.obnofen.knightclub.home.BanquetTest.open;
import static com.obnofen.knightclub.home.BanquetTest.root;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.order.DishPayActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Package deals: the list, a package's spec and amount, buying and paying, cancelling and refunds. */
public class PackageTest extends AppTest {

    @Before
    public void member() {
        loggedIn("1001");
    }

    /**
     * Asks the adapter for the row with no view to recycle, so each call gives a row built from
     * the adapter's current data; the tests call it again after every change instead of keeping an
     * old row.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Presses the positive button of the most recent alert dialog, then settles so the request it
     * sets off completes before the next assertion.
     */
    static void okDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void pickSpecAndAmountBuyAndReachPayScreen() {
        PacBuyListActivity l = start(PacBuyListActivity.class, open(PacBuyListActivity.class, R.string.package_buy));
        ListView lv = l.findViewById(R.id.pac_listview);
        // The adapter count includes footer views, so they are subtracted to count the three
        // packages alone.
        assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("周末畅打套餐", text(row(lv, 0), R.id.tv_pac_name));
        assertEquals("¥580", text(row(lv, 0), R.id.tv_pac_price));
        lv.performItemClick(row(lv, 0), 0, 0);
        PacDetailActivity d = follow(l, PacDetailActivity.class);
        // Before a spec is chosen the detail shows 1080.0; after picking flavor child 1 and doType
        // child 0 in the popup it drops to 580.0 with the type 会员,平日.
        assertEquals("1080.0", text(root(d), R.id.tv_pac_price));
        assertEquals("嘉宾,假日", text(root(d), R.id.tv_pac_type));
        tap(d, R.id.ll_select_attr);
        // The spec chooser opens as a popup window, so its content comes from the application's
        // latest popup, not from the activity's own views.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) pop.findViewById(R.id.flex_flavor)).getChildAt(1).performClick();
        ((ViewGroup) pop.findViewById(R.id.flex_doType)).getChildAt(0).performClick();
        assertEquals("￥580.0", text(pop, R.id.tv_dish_dialog_price));
        pop.findViewById(R.id.iv_dish_dialog_add).performClick();
        pop.findViewById(R.id.iv_dish_dialog_add).performClick();
        // Two add taps from the starting count of 1 give 3, and the price follows as 580 × 3 =
        // 1740.
        assertEquals("3", text(pop, R.id.tv_dish_dialog_count));
        assertEquals("￥1740.0", text(pop, R.id.tv_dish_dialog_price));
        pop.findViewById(R.id.tv_to_shop).performClick();
        assertEquals("580.0", text(root(d), R.id.tv_pac_price));
        assertEquals("会员,平日", text(root(d), R.id.tv_pac_type));
        tap(d, R.id.ll_pac_buy);
        Map<String, Object> o = server.table("package_orders").get(0);
        // The stored order carries the chosen spec as booleans, member true and holiday false,
        // matching the 会员,平日 shown.
        assertEquals(true, o.get("IsMember"));
        assertEquals(false, o.get("IsHoliday"));
        assertEquals(1740.0, o.get("Price"));
        PacOrderListActivity ol = follow(d, PacOrderListActivity.class);
        ListView orders = ol.findViewById(R.id.listview);
        assertEquals("订单编号：" + o.get("OrderNo"), text(row(orders, 0), R.id.tv_order_no));
        assertEquals("待支付", text(row(orders, 0), R.id.tv_status));
        assertEquals("¥1740", text(row(orders, 0), R.id.tv_price));
        row(orders, 0).findViewById(R.id.tv_action_pay).performClick();
        DishPayActivity pay = follow(ol, DishPayActivity.class);
        // The pay screen learns the order through the serialized payInfo extra, which must name
        // the package flow and this order number.
        PayInfo info = (PayInfo) pay.getIntent().getSerializableExtra("payInfo");
        assertEquals(PayFrom.PACKAGE_BUY, info.getPayFrom());
        assertEquals(o.get("OrderNo"), info.getOrderId());
        assertEquals("¥ 1740.0", text(root(pay), R.id.tv_all_amount));
    }

    @Test
    public void cancelUnpaidAndRefundPaidOrder() {
        PacOrderListActivity a = start(PacOrderListActivity.class, open(PacOrderListActivity.class, R.string.package_order));
        ListView lv = a.findViewById(R.id.listview);
        assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("已支付", text(row(lv, 0), R.id.tv_status));
        assertEquals("待支付", text(row(lv, 1), R.id.tv_status));
        assertEquals("已取消", text(row(lv, 2), R.id.tv_status));
        // The paid row at position 0 hides its cancel button.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_action_cancel).getVisibility());
        row(lv, 1).findViewById(R.id.tv_action_cancel).performClick();
        okDialog();
        assertEquals("取消成功", toast());
        // Cancelling order P20260002, shown at row 1, sets its Status to 9 on the server; the
        // value is read through StubServer.text and compared as the string 9.
        assertEquals("9", stubserver.StubServer.text(server.row("package_orders", "OrderNo", "P20260002").get("Status")));
        assertEquals("已取消", text(row(lv, 1), R.id.tv_status));
        // Refunding the paid order P20260003 at row 0 sets PayStatus, not Status, to 9, and the
        // refund button is then hidden.
        row(lv, 0).findViewById(R.id.tv_action_refused).performClick();
        okDialog();
        assertEquals("9", stubserver.StubServer.text(server.row("package_orders", "OrderNo", "P20260003").get("PayStatus")));
        assertEquals("已退款", text(row(lv, 0), R.id.tv_status));
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_action_refused).getVisibility());
    }
}
