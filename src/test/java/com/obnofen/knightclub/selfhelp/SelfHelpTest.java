/*
 * Covers the self-service tab and its bill under member 1001: today's order and consumption card
 * on MainActivity, the companion check-in, the per-player bill pages, paying the bill from the
 * purse, merging another card into it, and the list of past bills. Screens are started separately,
 * so where an activity would get a result from one it launched, the test hands it over with
 * receiveResult. Server state is checked in the self_plays and self_pay_bills tables, with player
 * and billPlayers digging the nested Players lists out of them.
 */
package com.obnofen.knightclub.selfhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.MyPurseCradListActivity;
import com.obnofen.knightclub.own.SelfZiZHuDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The self-service tab: today's order, check-in, the play's bill, paying it, merging cards, past bills. */
public class SelfHelpTest extends AppTest {

    @Before
    public void member() {
        loggedIn("1001");
    }

    /** MainActivity as the login opens it, on its self-service tab. */
    static MainActivity selfTab() {
        // The tab is found by its label rather than a fixed index. Every child labelled 自助 is
        // clicked, and each child must be a TextView or the cast fails.
        MainActivity a = logIn();
        ViewGroup tabs = a.findViewById(R.id.main_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("自助".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        settle();
        return a;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String qrText(Activity a) throws Exception {
        // Reads the bitmap shown in qr_code, which must already be a BitmapDrawable, and decodes
        // it with ZXing to the card number.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> player(String id) {
        // Searches each play's Players list in table order and returns the first player with that
        // ClubPlayerId, or null when none has it.
        for (Map<String, Object> play : server.table("self_plays")) {
            for (Map<String, Object> p : (List<Map<String, Object>>) play.get("Players")) {
                if (id.equals(p.get("ClubPlayerId"))) {
                    return p;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> billPlayers() {
        // Re-read on each call, so its size reflects the removals and merges done before.
        return (List<Map<String, Object>>) server.row("self_pay_bills", "BillNo", "ZP20261120001").get("Players");
    }

    /** The play's bill, as the self-service tab's 消费明细 opens it. */
    static ZzConsumeDetailActivity consumeDetail() {
        MainActivity m = selfTab();
        tap(m, R.id.btn_fee_detail);
        return follow(m, ZzConsumeDetailActivity.class);
    }

    static View page(ViewPager vp, int i) {
        // Pages are fragments held by ConsumePagerAdapter; getView gives a page's root only once
        // that page has been created.
        return ((ConsumePagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    @Test
    public void tabShowsTodaysOrderAndQrCodeAndCheckInAfterConfirm() throws Exception {
        MainActivity a = selfTab();
        assertEquals("Z20261120001", text(a, R.id.order_no));
        assertEquals("2人", text(a, R.id.booking_num));
        // The first tab shows the member's own card XF0001, and its QR decodes to the same number.
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_code_ll).getVisibility());
        assertEquals("XF0001", text(a, R.id.fee_card_no));
        assertEquals("XF0001", qrText(a));

        ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(1).performClick();
        settle();
        // On tab 1 the QR stays hidden until the companion is checked in.
        assertEquals(View.GONE, a.findViewById(R.id.qr_code_ll).getVisibility());
        tap(a, R.id.btn_record);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认同行人已到场？", text(d.getWindow().getDecorView(), R.id.tv_alert_msg));
        // Confirming the dialog checks in P1002. The tab then shows card XF0003 with its QR and
        // drops the check-in button.
        d.findViewById(R.id.btn_alert_pos).performClick();
        settle();
        assertEquals(true, player("P1002").get("IsChecked"));
        assertEquals("XF0003", text(a, R.id.fee_card_no));
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_code_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_record).getVisibility());
        assertEquals("XF0003", qrText(a));
    }

    @Test
    public void consumeDetailShowsEachPlayersExpensesAndRemovingTakesThePageAway() {
        ZzConsumeDetailActivity a = consumeDetail();
        ViewPager vp = a.findViewById(R.id.view_pager);
        // One page per player. The member's own page has its remove button invisible; the
        // companion's page can be removed.
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("张三", text(page(vp, 0), R.id.tv_name));
        assertEquals("610.0", text(page(vp, 0), R.id.tv_price));
        assertEquals(3, ((ListView) page(vp, 0).findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, page(vp, 0).findViewById(R.id.tv_remove).getVisibility());
        vp.setCurrentItem(1);
        settle();
        assertEquals("王五", text(page(vp, 1), R.id.tv_name));
        assertEquals("380.0", text(page(vp, 1), R.id.tv_price));

        // Removing page 1 takes 王五 off the bill and drops the total from 990 to 610. The looper is
        // idled 100 ms further so delayed work runs before the pager count is read.
        page(vp, 1).findViewById(R.id.tv_remove).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, vp.getAdapter().getCount());
        assertEquals("张三", text(page(vp, 0), R.id.tv_name));
        assertEquals(1, billPlayers().size());
        assertEquals("合计 ¥610.00", text(a, R.id.tv_all_amount));
    }

    @Test
    public void payingTheBillFromThePurseLowersTheBalanceAndMarksItPaid() {
        ZzConsumeDetailActivity detail = consumeDetail();
        tap(detail, R.id.tv_pay);
        Intent payIntent = started(detail);
        SelfHelpPayActivity pay = start(SelfHelpPayActivity.class, payIntent);
        // The amount is the sum of both pages: 610 + 380 = 990.
        assertEquals("¥ 990.0", text(pay, R.id.tv_all_amount));
        tap(pay, R.id.ll_account_pay);
        Intent purseIntent = started(pay);
        MyPurseCradListActivity purse = start(MyPurseCradListActivity.class, purseIntent);
        ListView lv = purse.findViewById(R.id.list);
        // Picks purse card P9001 with 1200, which keeps 210 after paying 990.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        tap(purse, R.id.tv_pay);
        assertEquals("支付成功", toast());
        assertTrue(purse.isFinishing());
        assertEquals(210.0, (Double) server.row("prepaid_cards", "CardNo", "P9001").get("Balance"), 0.001);
        assertEquals(1, server.row("self_pay_bills", "BillNo", "ZP20261120001").get("PayStatus"));

        // Results are handed back by hand: the pay screen finishes on the purse's RESULT_OK, then
        // the bill screen shows it paid and hides its pay button.
        shadowOf(pay).receiveResult(purseIntent, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
        shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals("已支付 ¥990.00", text(detail, R.id.tv_all_amount));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_pay).getVisibility());

        SelfConsumeListActivity bills = start(SelfConsumeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfConsumeListActivity.class).putExtra("title", "自助消费"));
        ListView list = bills.findViewById(R.id.order_listView);
        // The view at position 20 is clicked first; only after that click does the test expect
        // bill ZP20261120001 at position 25.
        list.getAdapter().getView(20, null, list).performClick();
        settle();
        assertEquals("ZP20261120001", text(list.getAdapter().getView(25, null, list), R.id.tv_consume_no));
        list.performItemClick(list.getAdapter().getView(25, null, list), 25, 0);
        SelfZiZHuDetailActivity d = follow(bills, SelfZiZHuDetailActivity.class);
        // The paid bill lists both players and opens on the member's own page of 610.00 with three
        // items.
        assertEquals("张三,王五", text(d, R.id.tv_releate_member));
        assertEquals("¥610.00", text(d, R.id.tv_price));
        assertEquals(3, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void payingFromThePreselectedPurseClosesThePayScreenAndTheBillShowsPaid() {
        ZzConsumeDetailActivity detail = consumeDetail();
        tap(detail, R.id.tv_pay);
        SelfHelpPayActivity pay = follow(detail, SelfHelpPayActivity.class);
        // Paying at once, without choosing a card, uses the purse already selected on the pay
        // screen.
        tap(pay, R.id.tv_pay);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals(1, server.row("self_pay_bills", "BillNo", "ZP20261120001").get("PayStatus"));
        // The pay screen's own result code is forwarded, so the bill reacts to what that screen
        // actually returned.
        shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        settle();
        assertEquals("已支付 ¥990.00", text(detail, R.id.tv_all_amount));
    }

    @Test
    public void mergingACardByItsNumberAddsThatPlayer() {
        ZzConsumeDetailActivity detail = consumeDetail();
        tap(detail, R.id.tv_merge);
        Intent mergeIntent = started(detail);
        MergeCardActivity merge = start(MergeCardActivity.class, mergeIntent);
        type(merge, R.id.tv_card_no, "XF0009");
        tap(merge, R.id.btn_merge);
        // XF0009 is refused. XF0002 belongs to 李四 and joins the bill, raising it by 480, from 990
        // to 1470.00.
        assertEquals("消费卡不存在或未签到", toast());
        type(merge, R.id.tv_card_no, "XF0002");
        tap(merge, R.id.btn_merge);
        assertTrue(merge.isFinishing());
        assertEquals("李四", shadowOf(merge).getResultIntent().getStringExtra("name"));
        assertEquals(3, billPlayers().size());
        assertEquals("1470.00", server.row("self_pay_bills", "BillNo", "ZP20261120001").get("Amount"));

        // The merge screen's result intent carries the name, and with it the bill adds a third
        // page titled 李四.
        shadowOf(detail).receiveResult(mergeIntent, Activity.RESULT_OK, shadowOf(merge).getResultIntent());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager vp = detail.findViewById(R.id.view_pager);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("李四", vp.getAdapter().getPageTitle(2));
        assertEquals("合计 ¥1470.00", text(detail, R.id.tv_all_amount));
    }

    @Test
    public void selfBillsListAndOneBillsDetails() {
        SelfConsumeListActivity a = start(SelfConsumeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfConsumeListActivity.class).putExtra("title", "自助消费"));
        ListView lv = a.findViewById(R.id.order_listView);
        // The first past bill, S20260001, opens on the member's own 205.00 with two items; tab 1
        // then switches to 李四 with one item, without a settle in between.
        assertEquals("S20260001", text(lv.getAdapter().getView(0, null, lv), R.id.tv_consume_no));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        SelfZiZHuDetailActivity d = follow(a, SelfZiZHuDetailActivity.class);
        assertEquals("S20260001", text(d, R.id.tv_xiaofei_no));
        assertEquals("张三", text(d, R.id.tv_name));
        assertEquals("¥205.00", text(d, R.id.tv_price));
        assertEquals(2, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
        ((ViewGroup) d.findViewById(R.id.comtab_layout)).getChildAt(1).performClick();
        assertEquals("李四", text(d, R.id.tv_name));
        assertEquals(1, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
