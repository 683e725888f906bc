/*
 * Exercises the member's card and money screens, each test starting from member 1001 logged in by
 * the @Before step. Screens get their arguments as Bundle extras plus a title. payBundle builds
 * the arguments of a pay flow: self-service order Z20260101 of 300 for player CP1001. Tests act
 * through list rows and buttons, then check toasts, the activity's result and stub server rows
 * such as pay_orders, member_cards and prepaid_cards. Work that finishes later, like the QR bitmap
 * or the Alipay answer, is awaited by waitFor, which keeps running the main looper between polls.
 */
package com.obnofen.knightclub.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.home.MemSelectCardActivity;
import com.obnofen.knightclub.selfhelp.SelectMemberCardActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.util.U;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Member cards, the purse, charging, the member QR code and points. */
public class CardTest extends AppTest {

    @Before
    public void member() {
        // Runs before every test; a test that needs another member calls loggedIn again.
        loggedIn("1001");
    }

    /** The intent openIntent sends: extras and the title. */
    static Intent open(Class<?> cls, String title, Bundle b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(b);
        // The title is put after putExtras, so a "title" key already in b is overwritten.
        return i.putExtra("title", title);
    }

    /** As the self-service pay screen opens a card list to pay order Z20260101 (300) of player CP1001. */
    static Bundle payBundle() {
        PayInfo info = new PayInfo();
        info.setOrderId("Z20260101");
        info.setOrderPrice(300);
        // With this bundle the card and purse lists show the 300 amount and a pay button, as the
        // two pay tests below check.
        info.setPayFrom(PayFrom.ZI_ZHU);
        Bundle b = new Bundle();
        b.putSerializable("payInfo", info);
        b.putString("playerId", "CP1001");
        return b;
    }

    static void pick(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // The position doubles as the item id. settle afterwards lets the click's work finish
        // before the test reads the screen.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        settle();
    }

    static ViewGroup row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        return (ViewGroup) lv.getAdapter().getView(position, null, lv);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, idling the main looper before each 20 ms sleep so posted results
        // get delivered. After about four seconds the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    Object pay(String field) {
        // Reads one column of the pay order named in payBundle.
        return server.row("pay_orders", "OrderNo", "Z20260101").get(field);
    }

    @Test
    public void memberCardList() {
        Bundle b = new Bundle();
        // With an empty From and no payInfo, the list only shows the member's two cards: the first
        // usable, the second expired.
        b.putString("From", "");
        MemberCardActivity a = start(MemberCardActivity.class, open(MemberCardActivity.class, "会员卡", b));
        ListView lv = a.findViewById(R.id.member_list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("A8001", text(row(a, R.id.member_list, 0), R.id.card_num));
        assertEquals("可使用", text(row(a, R.id.member_list, 0), R.id.card_status));
        assertEquals("已过期", text(row(a, R.id.member_list, 1), R.id.card_status));
    }

    @Test
    public void cardPickersShowTheMembersOwnCardOrNoneWithoutCards() {
        // Member 1601 owns no card, so the self-service picker shows the amount with an empty card
        // number.
        loggedIn("1601");
        Bundle b = new Bundle();
        b.putString("Amount", "300");
        SelectMemberCardActivity s = start(SelectMemberCardActivity.class, open(SelectMemberCardActivity.class, "选择会籍卡", b));
        // The Amount string 300 is shown as a double, hence ¥ 300.0.
        assertEquals("¥ 300.0", text(s.getWindow().getDecorView(), R.id.tv_all_amount));
        assertEquals("", text(s.getWindow().getDecorView(), R.id.card_num));
        // After logIn the home picker lists a single price row, and picking it returns card A8001
        // in the Row bundle of the result.
        logIn();
        MemSelectCardActivity a = start(MemSelectCardActivity.class, open(MemSelectCardActivity.class, "选择会籍卡", new Bundle()));
        ListView lv = a.findViewById(R.id.cardPrice_listView);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("个人会籍 会员价：¥300.00", text(lv.getAdapter().getView(0, null, lv), R.id.tv_card_price));
        pick(a, R.id.cardPrice_listView, 0);
        assertEquals("A8001", U.getRow(shadowOf(a).getResultIntent().getExtras(), "Row").getString("MemNo"));
    }

    @Test
    public void payOrderOnMemberCard() {
        MemberCardActivity a = start(MemberCardActivity.class, open(MemberCardActivity.class, "选择会籍卡", payBundle()));
        assertEquals("¥ 300.0", text(a.getWindow().getDecorView(), R.id.tv_all_amount));
        // Row 1 is the expired card and is refused. Row 0 then pays the full 300, which lands in
        // the card's HangUpAmount and the order's PayCardNo.
        pick(a, R.id.member_list, 1);
        assertEquals("会籍卡已过期，不能挂账", toast());
        pick(a, R.id.member_list, 0);
        tap(a, R.id.tv_pay);
        assertEquals("支付成功", toast());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", stubserver.StubServer.text(pay("PayStatus")));
        assertEquals("A8001", pay("PayCardNo"));
        assertEquals(300.0, server.row("member_cards", "MemNo", "A8001").get("HangUpAmount"));
    }

    @Test
    public void purseCardsAndRecordsByTab() {
        MyPurseCradListActivity a = start(MyPurseCradListActivity.class, open(MyPurseCradListActivity.class, "我的钱包", new Bundle()));
        // The list shows the balance without decimals, the purse screen shows it as 1200.0.
        assertEquals(2, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("余额: ¥1200", text(row(a, R.id.list, 0), R.id.card_balance));
        pick(a, R.id.list, 0);
        MyPurseActivity p = follow(a, MyPurseActivity.class);
        assertEquals("1200.0", text(p.getWindow().getDecorView(), R.id.all_assets));
        ListView lv = p.findViewById(R.id.listView);
        // Footer views are part of the adapter count, so they are taken off. All records give 3,
        // tab 1 gives 2 led by +1000.00, and tab 2 the single -300.00.
        assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        ViewGroup tabs = p.findViewById(R.id.tablayout);
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("+1000.00", text(row(p, R.id.listView, 0), R.id.amount));
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("-300.00", text(row(p, R.id.listView, 0), R.id.amount));
    }

    @Test
    public void payOrderFromPurseAndRefusalWhenShort() {
        MyPurseCradListActivity a = start(MyPurseCradListActivity.class, open(MyPurseCradListActivity.class, "选择储值卡", payBundle()));
        // Card P9002 holds 50, less than the 300 order, so paying is refused and neither the order
        // status nor the balance changes.
        pick(a, R.id.list, 1);
        tap(a, R.id.tv_pay);
        assertEquals("储值卡余额不足", toast());
        assertFalse(a.isFinishing());
        assertEquals("0", stubserver.StubServer.text(pay("PayStatus")));
        assertEquals(50.0, server.row("prepaid_cards", "CardNo", "P9002").get("Balance"));
        // Card P9001 pays: 1200 - 300 leaves 900, and a -300.00 record is written under the order
        // number.
        pick(a, R.id.list, 0);
        tap(a, R.id.tv_pay);
        assertEquals("支付成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("1", stubserver.StubServer.text(pay("PayStatus")));
        assertEquals(900.0, server.row("prepaid_cards", "CardNo", "P9001").get("Balance"));
        assertEquals("-300.00", server.row("prepaid_records", "BillNo", "Z20260101").get("Amount"));
    }

    @Test
    public void chargeUnpaidLeavesBalance() throws Exception {
        MyPurseCradListActivity l = start(MyPurseCradListActivity.class, open(MyPurseCradListActivity.class, "我的钱包", new Bundle()));
        pick(l, R.id.list, 0);
        MyPurseActivity p = follow(l, MyPurseActivity.class);
        tap(p, R.id.to_charge);
        PurseChargeActivity c = follow(p, PurseChargeActivity.class);
        tap(c, R.id.mount_1000);
        // The first pay tap uses the method selected by default and only toasts that its app is
        // missing; the Alipay row is chosen after it.
        tap(c, R.id.pay);
        assertEquals("微信未安装,请安装微信", toast());
        tap(c, R.id.alipay_ll);
        // Clears earlier toasts so waitFor can only match the toast of the next tap.
        ShadowToast.reset();
        tap(c, R.id.pay);
        // Without answerPaidOnce the Alipay answer is a failure, which leaves balance 1200 and the
        // 3 existing records untouched.
        waitFor(() -> "支付失败!".equals(toast()));
        assertFalse(c.isFinishing());
        assertEquals(1200.0, server.row("prepaid_cards", "CardNo", "P9001").get("Balance"));
        assertEquals(3, server.rows("prepaid_records", "CardNo", "P9001").size());
    }

    @Test
    public void alipayAnswersPaidOnlyByTheTestsCall() throws Exception {
        Bundle b = new Bundle();
        b.putString("From", "pay");
        b.putString("Amount", "100.00");
        PurseChargeActivity c = start(PurseChargeActivity.class, open(PurseChargeActivity.class, "支付", b));
        tap(c, R.id.alipay_ll);
        // Called before the tap so this one payment is answered as paid; the screen then finishes
        // with RESULT_OK.
        PayTask.answerPaidOnce();
        tap(c, R.id.pay);
        waitFor(c::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    @Test
    public void qrCodeDecodesToMemberNumber() throws Exception {
        QCodeActivity a = start(QCodeActivity.class, open(QCodeActivity.class, "我的二维码", new Bundle()));
        ImageView iv = a.findViewById(R.id.iv_my_code);
        // The image is set later, so the test waits until the view shows the very bitmap object
        // the activity holds.
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() == a.bitmap);
        Bitmap bm = a.bitmap;
        // ZXing reads the ARGB pixels as luminance, binarizes them and decodes; the text must be
        // the user id 1001.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
        assertEquals("1001", text);
        assertEquals("张三", text(a.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void pointsTotalAndRecords() {
        MyIntegralActivity a = start(MyIntegralActivity.class, open(MyIntegralActivity.class, "我的积分", new Bundle()));
        assertEquals("280", text(a.getWindow().getDecorView(), R.id.all_integral));
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("消费赠送", text(row(a, R.id.listView, 0), R.id.tv_record_name));
        // Points are shown with a sign and a space before the number, as in + 300 and - 120.
        assertEquals("+ 300", text(row(a, R.id.listView, 0), R.id.tv_record_integralnum));
        assertEquals("- 120", text(row(a, R.id.listView, 1), R.id.tv_record_integralnum));
        assertEquals("2026-10-08 11:00", text(row(a, R.id.listView, 0), R.id.tv_record_date));
    }
}
