/*
 * Robolectric tests for the dining flow against the stub server as member 1001, with the shared
 * dish selection emptied before each test. They cover the class and dish lists with the spec popup
 * and running totals, search, confirming an order at a table chosen by scanning a generated QR
 * code, and the dining order list and detail with cancel and payment. Screens a screen starts do
 * not run by themselves: the tests start them from the recorded intent and pass results back by
 * hand, as in the record card payment.
 */
package com.obnofen.knightclub.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.easier.code.util.CaptureActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.SavedDishInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Dining: the menu, search, ordering at a table, the dining orders and paying for them. */
public class DiningTest extends AppTest {

    @Before
    public void member() {
        loggedIn("1001");
        // SavedDishInfo is one process-wide instance, so selections from a previous test would
        // otherwise carry into this one's counts and totals.
        SavedDishInfo.getInstance().clear();
    }

    /**
     * Opens the menu screen with an empty title extra.
     */
    static MyDishContentActivity menu() {
        return start(MyDishContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyDishContentActivity.class).putExtra("title", ""));
    }

    /** Row pos of a list as the list shows it. */
    static View item(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Clicks the view with the given id inside a row and settles, so the adapter's listener has
     * finished before results are read.
     */
    static void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** Answers the scanner the screen opened with a picture of a QR code holding text. */
    static void scan(Activity a, String text) throws Exception {
        // The screen must have started CaptureActivity; its request intent is reused both to run
        // the scanner and to deliver the result.
        Intent request = started(a);
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // Draws a 200 by 200 QR code for the text, black where the matrix bit is set and white
        // elsewhere, and saves it as a temporary PNG.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("table", ".png");
        ImageIO.write(img, "png", f);
        // The image path goes in the IMAGE_PATH extra so the scanner reads this file rather than
        // the camera.
        request.putExtra(CaptureActivity.IMAGE_PATH, f.getPath());
        // Running CaptureActivity through setup lets it decode and set its result; that result
        // code and intent are handed back to the waiting screen.
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(CaptureActivity.class, request).setup().get());
        shadowOf(a).receiveResult(request, scanner.getResultCode(), scanner.getResultIntent());
        settle();
    }

    static void confirmDialog() {
        // Presses the positive button of the latest alert dialog and settles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static DishOrderDetailActivity unpaidOrderDetail() {
        DishOrderListActivity list = start(DishOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DishOrderListActivity.class).putExtra("title", "点餐订单"));
        ListView lv = list.findViewById(R.id.order_list);
        // The adapter holds one row beyond the orders, so 3 orders make a count of 4.
        assertEquals(3, lv.getAdapter().getCount() - 1);
        assertEquals("待支付", text(item(lv, 0), R.id.tv_order_status));
        // The first row is the unpaid order, which the tests below find on the server as Id 3.
        lv.performItemClick(item(lv, 0), 0, 0);
        return follow(list, DishOrderDetailActivity.class);
    }

    @Test
    public void browseClassesPickSpecsAndSeeTotal() {
        MyDishContentActivity a = menu();
        RecyclerView classes = a.findViewById(R.id.left_recyclerview);
        assertEquals(3, classes.getAdapter().getItemCount());
        ListView dishes = a.findViewById(R.id.dish_list);
        // The first class is selected on open and lists 2 dishes.
        assertEquals(2, dishes.getAdapter().getCount());
        assertEquals("宫保鸡丁", text(item(dishes, 0), R.id.tv_dish_name));
        // Dish 1 goes straight into the cart, so the total count reads 1 at once.
        tapIn(item(dishes, 1), R.id.fr_toshop);
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_dish_total_count));

        tapIn(item(dishes, 0), R.id.fr_toshop);
        // Dish 0's add button opens a spec popup instead.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((FlexboxLayout) pop.findViewById(R.id.flex_doType)).getChildAt(1).performClick();
        // Choosing doType 1 and one add tap make 2 portions at 48 each, 96.0.
        tapIn(pop, R.id.iv_dish_dialog_add);
        assertEquals("￥96.0", text(pop, R.id.tv_dish_dialog_price));
        tapIn(pop, R.id.tv_to_shop);
        // Cart totals: 1 + 2 = 3 items and 48 + 96 = 144.0.
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.tv_dish_total_count));
        assertEquals("¥ 144.0", text(a.getWindow().getDecorView(), R.id.tv_dish_total_price));

        // A holder is created and bound to class position 1 directly, so its class button can be
        // clicked without a laid-out child.
        RecyclerView.ViewHolder second = classes.getAdapter().createViewHolder(classes, 0);
        classes.getAdapter().bindViewHolder(second, 1);
        tapIn(second.itemView, R.id.tv_class);
        assertEquals(2, dishes.getAdapter().getCount());
        assertEquals("拍黄瓜", text(item(dishes, 0), R.id.tv_dish_name));

        // Another menu screen also lists the 3 classes, and once it has started the shared
        // selection is empty.
        DishListActivity other = start(DishListActivity.class, new Intent(a, DishListActivity.class));
        assertEquals(3, ((RecyclerView) other.findViewById(R.id.left_recyclerview)).getAdapter().getItemCount());
        assertTrue(SavedDishInfo.getInstance().getSelectDishs().isEmpty());
    }

    @Test
    public void quickTapsOnClassesShowOnlyTheLastClass() {
        MyDishContentActivity a = menu();
        RecyclerView classes = a.findViewById(R.id.left_recyclerview);
        // Taps classes 1 and 2 back to back before settling, so both loads are pending together.
        for (int pos = 1; pos <= 2; pos++) {
            RecyclerView.ViewHolder h = classes.getAdapter().createViewHolder(classes, 0);
            classes.getAdapter().bindViewHolder(h, pos);
            h.itemView.findViewById(R.id.tv_class).performClick();
        }
        settle();
        ListView dishes = a.findViewById(R.id.dish_list);
        // The list must end with class 2's single dish, not class 1's two.
        assertEquals(1, dishes.getAdapter().getCount());
        assertEquals("扬州炒饭", text(item(dishes, 0), R.id.tv_dish_name));
    }

    @Test
    public void searchDishByNameAndAdd() {
        MyDishContentActivity a = menu();
        tap(a, R.id.edtior_search);
        SearchDishActivity s = follow(a, SearchDishActivity.class);
        // Searching 炒饭 returns one dish plus the list's extra row.
        type(s, R.id.edtior_search, "炒饭");
        tap(s, R.id.search_icon);
        ListView lv = s.findViewById(R.id.dish_list);
        assertEquals(1, lv.getAdapter().getCount() - 1);
        tapIn(item(lv, 0), R.id.fr_toshop);
        // Adding it puts its 22.0 price in the total and its name in the shared selection.
        assertEquals("¥ 22.0", text(s.getWindow().getDecorView(), R.id.tv_dish_total_price));
        assertEquals("扬州炒饭", SavedDishInfo.getInstance().getSelectDishs().get(0).getString("Name"));
        tap(s, R.id.ll_choose_ok);
        // Only the started intent is checked; the confirm screen is not run here.
        assertEquals(ConfirmDishOrderActivity.class.getName(), started(s).getComponent().getClassName());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the QR decode in scan relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void confirmOrderAtCheckedTable() throws Exception {
        MyDishContentActivity a = menu();
        tapIn(item((ListView) a.findViewById(R.id.dish_list), 1), R.id.fr_toshop);
        tap(a, R.id.ll_choose_ok);
        ConfirmDishOrderActivity c = follow(a, ConfirmDishOrderActivity.class);
        assertEquals("张三", text(c.getWindow().getDecorView(), R.id.tv_name));
        // Paying before a table is set is refused with a toast.
        tap(c, R.id.tv_pay);
        assertEquals("请扫描餐桌二维码", toast());

        // The camera permission lets the scan button start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(c, R.id.self_scan);
        // The unknown code Z99 is rejected, while A01 resolves to its table name.
        scan(c, "Z99");
        assertEquals("未找到该餐桌", toast());
        tap(c, R.id.self_scan);
        scan(c, "A01");
        assertEquals("一号桌", text(c.getWindow().getDecorView(), R.id.tv_table_no));
        type(c, R.id.edt_remarks, "不要辣");
        tap(c, R.id.tv_pay);

        // The new order is dinner order Id 5, with the table code, the 48.0 of dish 1 and the
        // remark.
        Map<String, Object> order = server.row("dinner_orders", "Id", 5);
        assertEquals("A01", order.get("SeatCode"));
        assertEquals(48.0, order.get("Amount"));
        assertEquals("不要辣", order.get("Remark"));
        DishOrderDetailActivity d = follow(c, DishOrderDetailActivity.class);
        assertEquals(order.get("OrderNo"), text(d.getWindow().getDecorView(), R.id.tv_order_no));
        assertEquals("待支付", text(d.getWindow().getDecorView(), R.id.tv_order_status));
        // Placing the order closes the confirm screen and empties the selection.
        assertTrue(c.isFinishing());
        assertTrue(SavedDishInfo.getInstance().getSelectDishs().isEmpty());

        DishOrderListActivity list = start(DishOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DishOrderListActivity.class).putExtra("title", "点餐订单"));
        ListView lv = list.findViewById(R.id.order_list);
        // A fresh order list now counts 4 orders.
        assertEquals(4, lv.getAdapter().getCount() - 1);
        assertEquals("红烧肉", text(item(lv, 0), R.id.title));
    }

    @Test
    public void orderDetailsAndCancel() {
        DishOrderDetailActivity d = unpaidOrderDetail();
        View root = d.getWindow().getDecorView();
        assertEquals("D202611030003", text(root, R.id.tv_order_no));
        assertEquals("一号桌", text(root, R.id.tv_table_no));
        assertEquals("共2份", text(root, R.id.tv_num));
        tap(d, R.id.tv_cancel);
        confirmDialog();
        assertEquals("已取消", text(root, R.id.tv_order_status));
        // Cancelling writes Status 9 to order Id 3 on the server, and the detail shows the
        // cancelled label.
        assertEquals(9, server.row("dinner_orders", "Id", 3).get("Status"));
    }

    @Test
    public void payOrderOnRecordCard() {
        DishOrderDetailActivity d = unpaidOrderDetail();
        tap(d, R.id.tv_pay);
        // Each screen's next started intent is taken and started by hand: detail to pay screen,
        // then pay screen to card screen.
        Intent payIntent = started(d);
        DishPayActivity pay = start(DishPayActivity.class, payIntent);
        assertEquals("¥ 96.0", text(pay.getWindow().getDecorView(), R.id.tv_all_amount));
        tap(pay, R.id.ll_card_pay);
        Intent cardIntent = started(pay);
        DishRecordCardActivity card = start(DishRecordCardActivity.class, cardIntent);
        // Card R7002 with its mobile is refused; R7001 with the matching mobile is accepted,
        // giving order 3 Status 1 and that card number.
        type(card, R.id.edt_card_no, "R7002");
        type(card, R.id.edt_mobile, "13800000002");
        tap(card, R.id.btn_merge);
        assertEquals("消费卡不可用", toast());
        type(card, R.id.edt_card_no, "R7001");
        type(card, R.id.edt_mobile, "13800000001");
        tap(card, R.id.btn_merge);
        assertEquals("记录成功", toast());
        assertTrue(card.isFinishing());
        Map<String, Object> order = server.row("dinner_orders", "Id", 3);
        assertEquals(1, order.get("Status"));
        assertEquals("R7001", order.get("CardNo"));

        // Results are relayed back down the chain by hand: the card's result closes the pay
        // screen, and the pay screen's result refreshes the detail to completed, paid by record
        // card.
        shadowOf(pay).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertTrue(pay.isFinishing());
        shadowOf(d).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("已完成", text(d.getWindow().getDecorView(), R.id.tv_order_status));
        assertEquals("记录卡", text(d.getWindow().getDecorView(), R.id.tv_pay_way));
    }

    @Test
    public void alipayOrWechatUnpaidLeavesOrderUnpaid() throws Exception {
        DishOrderDetailActivity d = unpaidOrderDetail();
        tap(d, R.id.tv_pay);
        DishPayActivity pay = start(DishPayActivity.class, started(d));
        // The failure toast for the default pay button may come later, so it is polled up to 100
        // times, 20 ms apart, about 2 seconds in all.
        tap(pay, R.id.tv_pay);
        for (int i = 0; i < 100 && toast() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals("支付失败!", toast());
        // Switching to WeChat fails at once with a not-installed toast.
        tap(pay, R.id.ll_weichat_pay);
        tap(pay, R.id.tv_pay);
        assertEquals("微信未安装,请安装微信", toast());
        assertFalse(pay.isFinishing());
        // Neither attempt changes the order: its Status stays 0.0, which must be a Double because
        // assertEquals compares boxed values, and the detail still shows unpaid.
        assertEquals(0.0, server.row("dinner_orders", "Id", 3).get("Status"));
        assertEquals("待支付", text(d.getWindow().getDecorView(), R.id.tv_order_status));
    }
}
