/*
 * Robolectric tests of the shop order screens, run against the AppTest back-end and logged in as
 * member 1001. orders opens MyOrderActivity on a tab index, orderNos reads the order numbers from
 * the screen's adapter, and order and item draw an order's card and the rows of its nested item
 * list. Each action is pressed on a drawn view, confirmed through the latest AlertDialog where it
 * asks, and then checked both on screen and in the server's shop_orders and related rows. Tab 0
 * shows every order, 1 the unpaid ones and 2 those awaiting receipt.
 */
package com.obnofen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The shop's orders: the list by state, their actions, details, paying, comments and after-sale service. */
public class ShopOrderTest extends AppTest {

    /** My orders on the tab the app opens them with, for member 1001. */
    MyOrderActivity orders(int type) {
        loggedIn("1001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        i.putExtra("type", type);
        i.putExtra("title", "我的订单");
        return start(MyOrderActivity.class, i);
    }

    static List<String> orderNos(MyOrderActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            // Each adapter item holds its order under orderList; reading the screen's adapter
            // field gives the loaded data regardless of what the list has drawn.
            out.add(((MyRow) a.adapter.getItem(i).get("orderList")).getString("orderNo"));
        }
        return out;
    }

    /** The list row of the order with this number, as the list draws it. */
    static View order(MyOrderActivity a, String orderNo) {
        ListView lv = a.findViewById(R.id.order_listview);
        // An order missing from the list gives index -1, so only order numbers that are listed may
        // be passed.
        return lv.getAdapter().getView(orderNos(a).indexOf(orderNo), null, lv);
    }

    /** Item n of an order's row. */
    static View item(View order, int n) {
        ListView lv = order.findViewById(R.id.orderlist);
        // Each order card holds its own nested ListView of item rows, which is drawn fresh here
        // just like the card.
        return lv.getAdapter().getView(n, null, lv);
    }

    static void press(View v) {
        // performClick runs a listener even on a hidden view, so the visibility check stops a test
        // passing through a button a user could not see.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        settle();
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    Map<String, Object> shopOrder(String no) {
        return server.row("shop_orders", "orderNo", no);
    }

    @Test
    public void ordersByStateTab() {
        MyOrderActivity a = orders(0);
        // Tab 0 lists all seven orders; each state tab filters them, and the card's summary line
        // gives the item count and the amount paid.
        assertEquals(7, orderNos(a).size());
        assertEquals("SO2026050101", orderNos(a).get(0));
        tap(a, R.id.order_wait_pay);
        assertEquals(List.of("SO2026050101"), orderNos(a));
        assertEquals("共2件商品 实付：¥298.00", text(order(a, "SO2026050101"), R.id.tv_money_action));
        tap(a, R.id.order_wait_receive);
        assertEquals(List.of("SO2026050102", "SO2026050103"), orderNos(a));
        tap(a, R.id.order_refund);
        assertEquals(List.of("SO2026050107"), orderNos(a));
        tap(a, R.id.order_complete);
        assertEquals(List.of("SO2026050105"), orderNos(a));
    }

    @Test
    public void cancelUnpaidThenDeleteIt() {
        MyOrderActivity a = orders(1);
        press(order(a, "SO2026050101").findViewById(R.id.action_cancel_order));
        confirm();
        // Cancelling sets orderStatus 9 and drops the order from the unpaid tab at once.
        assertEquals(9, ((Number) shopOrder("SO2026050101").get("orderStatus")).intValue());
        assertTrue(orderNos(a).isEmpty());
        tap(a, R.id.order_all);
        View row = order(a, "SO2026050101");
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_canceled).getVisibility());
        // Delete sits on the item row of a cancelled order and acts without a dialog; it removes
        // the order and its detail rows (orderId 101).
        item(row, 0).findViewById(R.id.del_layout).performClick();
        settle();
        assertEquals(null, shopOrder("SO2026050101"));
        assertFalse(orderNos(a).contains("SO2026050101"));
        assertTrue(server.rows("shop_order_details", "orderId", 101).isEmpty());
    }

    @Test
    public void confirmReceiptOfEachItem() {
        MyOrderActivity a = orders(2);
        press(item(order(a, "SO2026050102"), 0).findViewById(R.id.ok_receive));
        // Receipt is per item: detail 1002 becomes 2, while the order stays at 2 because its other
        // item is still outstanding.
        assertEquals(2, ((Number) server.row("shop_order_details", "odiId", 1002).get("status")).intValue());
        assertEquals(2, ((Number) shopOrder("SO2026050102").get("orderStatus")).intValue());
        View second = item(order(a, "SO2026050102"), 1);
        // The card is drawn again on each call, so the hidden button shows that the list was
        // refreshed with the new item state.
        assertEquals(View.GONE, item(order(a, "SO2026050102"), 0).findViewById(R.id.ok_receive).getVisibility());
        press(second.findViewById(R.id.ok_receive));
        // Receiving the last item moves the order to status 3 and takes it off the
        // awaiting-receipt tab.
        assertEquals(3, ((Number) shopOrder("SO2026050102").get("orderStatus")).intValue());
        assertEquals(List.of("SO2026050103"), orderNos(a));
    }

    @Test
    public void receivingOneItemInTheDetailsLeavesTheOtherToReceive() {
        MyOrderActivity a = orders(2);
        press(order(a, "SO2026050102").findViewById(R.id.ll_order_detail));
        // Confirms item 1 in the details and goes back with header_back; the card then shows only
        // item 0 still to receive, and the order stays listed.
        ShopProductTest.forResult(a, OrderDetailActivity.class, d -> {
            ListView lv = d.findViewById(R.id.seled_shop_listview);
            press(lv.getAdapter().getView(1, null, lv).findViewById(R.id.ok_receive));
            tap(d, R.id.header_back);
        });
        assertEquals(List.of("SO2026050102", "SO2026050103"), orderNos(a));
        assertEquals(View.VISIBLE, item(order(a, "SO2026050102"), 0).findViewById(R.id.ok_receive).getVisibility());
        assertEquals(View.GONE, item(order(a, "SO2026050102"), 1).findViewById(R.id.ok_receive).getVisibility());
    }

    /** Opens the order's details from its card, confirms receipt of these items there and goes back. */
    static void receiveInDetails(MyOrderActivity a, String orderNo, int... items) {
        press(order(a, orderNo).findViewById(R.id.ll_order_detail));
        ShopProductTest.forResult(a, OrderDetailActivity.class, d -> {
            ListView lv = d.findViewById(R.id.seled_shop_listview);
            // Items are confirmed in the order given, and each press asserts that its button is
            // visible.
            for (int n : items) {
                press(lv.getAdapter().getView(n, null, lv).findViewById(R.id.ok_receive));
            }
            tap(d, R.id.header_back);
        });
    }

    @Test
    public void receivingTheFirstItemThenTheLastInTheDetails() {
        MyOrderActivity a = orders(2);
        receiveInDetails(a, "SO2026050102", 0);
        assertEquals(List.of("SO2026050102", "SO2026050103"), orderNos(a));
        assertEquals(View.GONE, item(order(a, "SO2026050102"), 0).findViewById(R.id.ok_receive).getVisibility());
        assertEquals(View.VISIBLE, item(order(a, "SO2026050102"), 1).findViewById(R.id.ok_receive).getVisibility());
        // Receiving the remaining item on a second visit removes the order from the tab, just as
        // receiving both items on the list does.
        receiveInDetails(a, "SO2026050102", 1);
        assertEquals(List.of("SO2026050103"), orderNos(a));
    }

    @Test
    public void receivingOneItemInTheDetailsFromTheAllTab() {
        MyOrderActivity a = orders(0);
        // On the all tab the order stays listed, and its card still reflects the per-item state.
        receiveInDetails(a, "SO2026050102", 1);
        assertEquals(View.VISIBLE, item(order(a, "SO2026050102"), 0).findViewById(R.id.ok_receive).getVisibility());
        assertEquals(View.GONE, item(order(a, "SO2026050102"), 1).findViewById(R.id.ok_receive).getVisibility());
    }

    @Test
    public void askRefundThenWithdrawIt() {
        MyOrderActivity a = orders(2);
        press(order(a, "SO2026050103").findViewById(R.id.action_apply_refund));
        confirm();
        // Refund sets status 11 and moves the order to the refund tab, where it is listed before
        // 107.
        assertEquals(11, ((Number) shopOrder("SO2026050103").get("orderStatus")).intValue());
        assertEquals(List.of("SO2026050102"), orderNos(a));
        tap(a, R.id.order_refund);
        assertEquals(List.of("SO2026050103", "SO2026050107"), orderNos(a));
        // Withdrawing needs no dialog; it restores status 2, and the refund tab drops the order.
        press(order(a, "SO2026050103").findViewById(R.id.action_cancle_refund));
        assertEquals(2, ((Number) shopOrder("SO2026050103").get("orderStatus")).intValue());
        assertEquals(List.of("SO2026050107"), orderNos(a));
    }

    @Test
    public void evaluateReceivedItemAndSeeComment() {
        MyOrderActivity a = orders(3);
        View item = item(order(a, "SO2026050104"), 0);
        assertEquals("确认完成", text(item, R.id.tv_comment));
        press(item.findViewById(R.id.tv_comment));
        // The intent started for a result is kept so that a RESULT_OK can be delivered back to the
        // orders screen later.
        Intent sent = shadowOf(a).peekNextStartedActivityForResult().intent;
        EvaluateActivity e = follow(a, EvaluateActivity.class);
        assertEquals("球座(50个)", text(e.getWindow().getDecorView(), R.id.tv_commodity_des));
        tap(e, R.id.gu_wen_start3);
        type(e, R.id.edt_comment, "木质球座，很耐用");
        tap(e, R.id.btn_save);
        assertEquals("评价成功", toast());
        assertTrue(e.isFinishing());
        Map<String, Object> c = server.row("shop_comments", "orderDetailId", 1005);
        // Tapping gu_wen_start3 stores score 4, and the comment text is stored Base64-encoded
        // without line wraps, so it is decoded before comparing; the order moves to status 4.
        assertEquals(4, ((Number) c.get("score")).intValue());
        assertEquals("木质球座，很耐用", new String(Base64.decode(c.get("content").toString(), Base64.NO_WRAP)));
        assertEquals(4, ((Number) shopOrder("SO2026050104").get("orderStatus")).intValue());

        // Only after the result arrives does the item's button read view-comment and open
        // CommentListActivity.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, null);
        item = item(order(a, "SO2026050104"), 0);
        assertEquals("查看评价", text(item, R.id.tv_comment));
        press(item.findViewById(R.id.tv_comment));
        CommentListActivity l = follow(a, CommentListActivity.class);
        ListView lv = l.findViewById(R.id.recomment_list);
        View comment = lv.getAdapter().getView(0, null, lv);
        assertEquals("木质球座，很耐用", text(comment, R.id.context));
        assertEquals("老张", text(comment, R.id.name));
        // A score of 4 shows the fourth star and hides the fifth.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.star_fore).getVisibility());
        assertEquals(View.GONE, comment.findViewById(R.id.star_five).getVisibility());
    }

    @Test
    public void applyAfterSaleAndSeeItInServiceList() {
        MyOrderActivity a = orders(4);
        press(item(order(a, "SO2026050105"), 0).findViewById(R.id.tv_after_sale));
        ApplyCustomerServiceActivity s = follow(a, ApplyCustomerServiceActivity.class);
        assertEquals("推杆", text(s.getWindow().getDecorView(), R.id.tv_goods_info));
        // Choosing tv_reback gives subType 2 on the stored application, and order detail 1006 gets
        // isSaleService set to true.
        tap(s, R.id.tv_reback);
        type(s, R.id.edt_describe, "长度不合适，想换34英寸以下");
        tap(s, R.id.btn_apply);
        assertEquals("申请已提交", toast());
        assertTrue(s.isFinishing());
        Map<String, Object> apply = server.row("shop_apply_infos", "orderDetailId", 1006);
        assertEquals(2, ((Number) apply.get("subType")).intValue());
        assertEquals(true, server.row("shop_order_details", "odiId", 1006).get("isSaleService"));

        CustomerServiceActivity list = start(CustomerServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class));
        ListView lv = list.findViewById(R.id.after_listview);
        // The service list shows one entry for that order, with its processing state and the item
        // name.
        assertEquals(1, list.adapter.getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("订单编号: SO2026050105", text(row, R.id.tv_orderno));
        assertEquals("正在处理", text(row, R.id.tv_result));
        assertEquals("推杆", text(row, R.id.tv_commodity_des));
    }

    @Test
    public void orderDetailsWithItemsAndDelivery() {
        MyOrderActivity a = orders(0);
        press(order(a, "SO2026050102").findViewById(R.id.ll_order_detail));
        OrderDetailActivity d = follow(a, OrderDetailActivity.class);
        View root = d.getWindow().getDecorView();
        assertEquals("SO2026050102", text(root, R.id.tv_order_num));
        // The details page shows the order's number, date, payment type, address, totals and two
        // item rows; an order with delivery data also shows its logistics line.
        assertEquals("2026-05-08 10:00", text(root, R.id.tv_order_date));
        assertEquals("支付宝支付", text(root, R.id.tv_paytype));
        assertEquals("张三", text(root, R.id.name));
        assertEquals("上海市浦东新区球场路1号", text(root, R.id.address));
        assertEquals("共3件商品 实付：¥450.00", text(root, R.id.tv_money_action));
        ListView lv = d.findViewById(R.id.seled_shop_listview);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("球帽", text(lv.getAdapter().getView(1, null, lv), R.id.tv_commodity_des));
        assertEquals(View.VISIBLE, d.findViewById(R.id.action_receive).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_logistics).getVisibility());
        assertEquals("您的订单已发货", text(root, R.id.tv_logistics_status));
        // The logistics line opens TransportMsgActivity, whose second step holds the carrier and
        // the tracking number.
        tap(d, R.id.ll_logistics);
        com.obnofen.knightclub.own.TransportMsgActivity t = follow(d, com.obnofen.knightclub.own.TransportMsgActivity.class);
        ListView steps = t.findViewById(R.id.listView);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("顺丰速运配送  快递单号：SF2026050102", text(steps.getAdapter().getView(1, null, steps), R.id.msg));
    }

    @Test
    public void payStaysUnpaidWhenBillingAnswersUnpaid() throws Exception {
        MyOrderActivity a = orders(1);
        press(order(a, "SO2026050101").findViewById(R.id.action_pay));
        PayInfoActivity p = follow(a, PayInfoActivity.class);
        assertEquals("¥ 298.00", text(p.getWindow().getDecorView(), R.id.tv_all_amount));
        // The alipay option is preselected when the pay screen opens.
        assertTrue(((android.widget.RadioButton) p.findViewById(R.id.alipay)).isChecked());
        tap(p, R.id.tv_pay);
        // The failure toast does not show after a single settle, so the loop polls up to 100 times
        // with 20 ms sleeps, about two seconds, settling on each pass until it appears.
        for (int i = 0; i < 100 && !"支付失败!".equals(toast()); i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals("支付失败!", toast());
        assertFalse(p.isFinishing());
        tap(p, R.id.ll_weichat_pay);
        tap(p, R.id.tv_pay);
        // Choosing the weichat option without its client installed stops with a toast, and the
        // order stays at status 1 in the unpaid tab.
        assertEquals("微信未安装,请安装微信", toast());
        assertEquals(1, ((Number) shopOrder("SO2026050101").get("orderStatus")).intValue());
        assertEquals(List.of("SO2026050101"), orderNos(a));
    }
}
