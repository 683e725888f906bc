/*
 * Robolectric tests that drive the shop's product, cart, order, coupon, invoice and share screens
 * against the server that AppTest starts fresh for each test. Each test opens a screen and taps
 * its views. It then follows the intent that screen started, or hands a result back through
 * forResult. It checks both the text on screen and the rows left in the server's tables. Every
 * helper that clicks or starts a screen settles the main looper afterwards, so replies have
 * arrived before the next assertion runs.
 */
package com.obnofen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A product's page, favourites, the cart, checkout, points exchange, invoice details and sharing. */
public class ShopProductTest extends AppTest {

    /** A product's page as the cart and the history open it. */
    static ShopDesActivity product(MyRow product) {
        // The row goes in as a Serializable extra under "product", with the title extra beside it;
        // start only returns once the page's first requests have settled.
        Bundle b = new Bundle();
        b.putSerializable("product", product);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopDesActivity.class);
        i.putExtras(b).putExtra("title", "商品详情");
        return start(ShopDesActivity.class, i);
    }

    /**
     * The arguments alternate key and value: row("productId", "106", "productType", 1) gives two
     * entries. Keys are cast to String, and an odd count throws at kv[i + 1].
     */
    static MyRow row(Object... kv) {
        MyRow r = new MyRow();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** The view showing text under root, laid out first as the screen would be. */
    static TextView find(View root, String text) {
        // A width of zero is taken to mean the view has not been laid out. It is then measured
        // exactly 1080 wide and at most 1920 tall, and laid out at its measured height, so its
        // children have views to search.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        // The search is depth-first in child order and returns the first view whose text equals
        // the argument exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when nothing under root shows that text; callers assert on it or cast it without a
        // check.
        return null;
    }

    static View item(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // An unlaid-out ListView has no child views yet. The search for "" is made only to lay out
        // the whole window from its root, and its result is ignored.
        if (lv.getChildCount() == 0) {
            find(lv.getRootView(), "");
        }
        // getChildAt counts the rows currently laid out, so position matches the adapter position
        // only while the list is scrolled to its top.
        return lv.getChildAt(position);
    }

    static void click(View v) {
        // Settling after the click lets any request the click started come back before the caller
        // asserts.
        v.performClick();
        settle();
    }

    static View popup() {
        // The content of the most recent popup the application showed, such as the spec chooser
        // opened from ll_select_attr.
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    @Test
    public void productPageShowsPicturesSpecsPricesAndComments() {
        loggedIn("1001");
        ShopDesActivity a = product(row("productId", "101"));
        assertEquals("¥1200.00", text(a.getWindow().getDecorView(), R.id.price));
        assertEquals("评价(2)", text(a.getWindow().getDecorView(), R.id.comment_count));
        assertEquals("50%", text(a.getWindow().getDecorView(), R.id.tv_good_rate));
        // Two comments are expected in the list, matching the count in "评价(2)".
        assertEquals(2, ((ListView) a.findViewById(R.id.info_listview)).getAdapter().getCount());
        assertEquals("手感很好，打得更远", text(item(a, R.id.info_listview, 0), R.id.context));
        // The banner's first child is taken as the ViewPager, and two pictures are expected in it.
        assertEquals(2, ((android.support.v4.view.ViewPager) ((ViewGroup) a.findViewById(R.id.top_banner)).getChildAt(0))
                .getAdapter().getCount());
        tap(a, R.id.ll_select_attr);
        // The colour label's parent is clicked because the label's container is the clickable
        // item. Choosing 白色 changes the price from ¥1200.00 to ¥1250.00.
        click((View) find(popup(), "白色").getParent());
        assertEquals("¥1250.00", text(a.getWindow().getDecorView(), R.id.price));
        assertEquals("剩余3件", text(popup(), R.id.tv_num));
        tap(a, R.id.ll_top_com);
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_in_recomment_num));
        // User id "1001" appears in the server's tables as customerId "C1001"; viewing the page is
        // expected to log a read with skuId "1001".
        assertEquals("1001", server.row("shop_read_logs", "customerId", "C1001", "productId", "101").get("skuId"));
    }

    @Test
    public void favouriteAndUnfavourite() {
        loggedIn("1001");
        ShopDesActivity a = product(row("productId", "101"));
        // The same button both adds and removes the favourite, so the second tap is expected to
        // delete the collection row.
        tap(a, R.id.ll_follow);
        assertEquals("收藏成功", toast());
        assertTrue(server.row("shop_collections", "customerId", "C1001", "productId", "101") != null);
        tap(a, R.id.ll_follow);
        assertEquals("已取消收藏", toast());
        assertNull(server.row("shop_collections", "customerId", "C1001", "productId", "101"));
    }

    @Test
    public void addToCartNeedsLogin() {
        // An empty user id and empty member info leave no one logged in, so adding to the cart
        // should open the login screen instead.
        User.getIn().setUserId("");
        User.getIn().GetMemberInfoSuccess(new MyRow());
        ShopDesActivity a = product(row("productId", "102"));
        tap(a, R.id.add_to_car);
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        // The login happens on the same product page without restarting it, and the second tap is
        // expected to add sku 1004 with quantity 1.
        loggedIn("1002");
        tap(a, R.id.add_to_car);
        assertEquals("已加入购物车", toast());
        assertEquals("1", StubServerText(server.row("shop_carts", "customerId", "C1002", "skuId", "1004").get("quantity")));
    }

    static String StubServerText(Object o) {
        // Turns a server value of any stored type into a string, so numbers compare against
        // strings like "1".
        return stubserver.StubServer.text(o);
    }

    ShoppingCarActivity cart() {
        loggedIn("1001");
        // The cart is reached through product 102's cart button, and follow asserts that the
        // screen started is ShoppingCarActivity.
        ShopDesActivity a = product(row("productId", "102"));
        tap(a, R.id.ll_shopcar);
        return follow(a, ShoppingCarActivity.class);
    }

    @Test
    public void cartTotalsCheckedItemsAmountsAndDeletes() {
        ShoppingCarActivity c = cart();
        assertEquals("骑士球帽 红色", text(item(c, R.id.shoping_car_list_view, 0), com.gxz.R.id.title));
        click(item(c, R.id.shoping_car_list_view, 0).findViewById(R.id.ll_check));
        // Checking the first item alone gives 180.00, which is its quantity of 2 at 90.00 each.
        assertEquals("180.00", text(c.getWindow().getDecorView(), R.id.totprice));
        click(item(c, R.id.shoping_car_list_view, 0).findViewById(R.id.add));
        // Adding one raises the quantity to 3 on the server and the total to 3 × 90.00 = 270.00.
        assertEquals("270.00", text(c.getWindow().getDecorView(), R.id.totprice));
        assertEquals("3", StubServerText(server.row("shop_carts", "cartId", "1").get("quantity")));
        click(item(c, R.id.shoping_car_list_view, 1).findViewById(R.id.ll_check));
        // Checking the second item adds 1150.00: 270.00 + 1150.00 = 1420.00.
        assertEquals("1420.00", text(c.getWindow().getDecorView(), R.id.totprice));
        // Deleting the checked second item removes cart row 2 and leaves one row, whose quantity
        // is still 3.
        click(item(c, R.id.shoping_car_list_view, 1).findViewById(R.id.del_layout));
        assertNull(server.row("shop_carts", "cartId", "2"));
        assertEquals(1, ((ListView) c.findViewById(R.id.shoping_car_list_view)).getAdapter().getCount());
        assertTrue(find(c.getWindow().getDecorView(), "骑士球帽") != null);
        assertEquals("3", text(item(c, R.id.shoping_car_list_view, 0), R.id.number));
        tap(c, R.id.ll_settlement);
        assertEquals("¥270.00", text(follow(c, EditOrderActivity.class).getWindow().getDecorView(), R.id.tv_actpaynum));
    }

    /** The screen a started for a result, run and answered back to a. */
    static <T extends Activity> T forResult(Activity a, Class<T> cls, java.util.function.Consumer<T> pick) {
        // The same started intent is used to start the result screen and again to match the result
        // back to a. pick must make the screen finish, which is asserted before the result is
        // delivered.
        Intent i = started(a);
        T b = start(cls, i);
        pick.accept(b);
        assertTrue(b.isFinishing());
        shadowOf(a).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        settle();
        return b;
    }

    @Test
    public void checkoutWithAddressPlacesTheOrder() {
        ShoppingCarActivity c = cart();
        // Only the first item is checked, so the order should take cart row 1 and leave row 2 in
        // the cart.
        click(item(c, R.id.shoping_car_list_view, 0).findViewById(R.id.ll_check));
        tap(c, R.id.ll_settlement);
        EditOrderActivity e = follow(c, EditOrderActivity.class);
        assertEquals("¥180.00", text(e.getWindow().getDecorView(), R.id.tv_actpaynum));
        tap(e, R.id.ll_sele_getshop_Address);
        forResult(e, ShippingAddressActivity.class,
                s -> click(item(s, R.id.recipients_list, 1).findViewById(R.id.ll_address_content)));
        assertEquals(View.GONE, e.findViewById(R.id.ll_sele_coupon_order).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.ll_use_ticket).getVisibility());
        tap(e, R.id.ll_apply_order);
        OrderDetailActivity d = follow(e, OrderDetailActivity.class);
        // The order row is looked up by the orderId extra that the detail screen was started with.
        Map<String, Object> order = server.row("shop_orders", "orderId", d.getIntent().getStringExtra("orderId"));
        assertNull(server.row("shop_carts", "cartId", "1"));
        assertTrue(server.row("shop_carts", "cartId", "2") != null);
        View root = d.getWindow().getDecorView();
        assertEquals(order.get("orderNo"), text(root, R.id.tv_order_num));
        assertEquals("北京市北京市朝阳区建国路88号", text(root, R.id.address));
        // Two units at 90.00 each give the ¥180.00 paid.
        assertEquals("共2件商品 实付：¥180.00", text(root, R.id.tv_money_action));
        assertEquals("骑士球帽 红色", text(item(d, R.id.seled_shop_listview, 0), R.id.tv_commodity_des));
    }

    @Test
    public void couponAndInvoicePickedOnTheirOwnScreens() {
        loggedIn("1001");
        CouponSelectActivity s = start(CouponSelectActivity.class, screen(CouponSelectActivity.class, "选择优惠券")
                .putExtra("productIds", "102").putExtra("ddd", "180.0").putExtra("skuIds", "1004"));
        tap(s, R.id.coupon_deductible);
        assertEquals("满100减50", text(item(s, R.id.coupon_list, 0), R.id.tv_use_condition_diku));
        ((ListView) s.findViewById(R.id.coupon_list)).performItemClick(item(s, R.id.coupon_list, 0), 0, 0);
        assertEquals("CP001", ((MyRow) shadowOf(s).getResultIntent().getSerializableExtra("coupon")).getString("couponCode"));
        TicketQualificationManagerActivity t = start(TicketQualificationManagerActivity.class,
                screen(TicketQualificationManagerActivity.class, "发票信息").putExtra("from", 2));
        click(item(t, R.id.ticket_listView, 0).findViewById(R.id.ll_item_click));
        assertTrue(t.isFinishing());
        assertEquals("1", ((MyRow) shadowOf(t).getResultIntent().getSerializableExtra("ticket")).getString("invoiceId"));
    }

    @Test
    public void buyNowAfterTheAddressListOrdersToTheDefaultAddress() {
        loggedIn("1001");
        // The address list is visited before the product page opens, and the page is then expected
        // to show that member's default address.
        start(ShippingAddressActivity.class, screen(ShippingAddressActivity.class, "收货地址"));
        ShopDesActivity a = product(row("productId", "102"));
        assertEquals("广东省广州市天河区体育西路1号", text(a.getWindow().getDecorView(), R.id.tv_select_address));
        tap(a, R.id.imme_buy);
        EditOrderActivity e = follow(a, EditOrderActivity.class);
        tap(e, R.id.ll_apply_order);
        View root = follow(e, OrderDetailActivity.class).getWindow().getDecorView();
        assertEquals("张三", text(root, R.id.name));
        assertEquals("广东省广州市天河区体育西路1号", text(root, R.id.address));
    }

    @Test
    public void serviceProductBoughtThroughTheOrderForm() {
        loggedIn("1001");
        ServiceShopDesActivity a = start(ServiceShopDesActivity.class,
                screen(ServiceShopDesActivity.class, "商品详情").putExtra("product", row("productId", "106", "productType", 1)));
        tap(a, R.id.imme_buy);
        EditOrderActivity e = follow(a, EditOrderActivity.class);
        tap(e, R.id.ll_apply_order);
        OrderDetailActivity d = follow(e, OrderDetailActivity.class);
        assertEquals("挥杆私教课 一小时", text(item(d, R.id.seled_shop_listview, 0), R.id.tv_commodity_des));
        assertEquals("1008", server.row("shop_order_details", "orderId", d.getIntent().getStringExtra("orderId")).get("skuId"));
    }

    @Test
    public void pointsProductExchanged() {
        loggedIn("1001");
        // The "Integral" flag opens the page as a points product, so the price shows 500 with no
        // currency sign.
        ShopDesActivity a = product(row("productId", "103", "Integral", true));
        assertEquals("500", text(a.getWindow().getDecorView(), R.id.price));
        tap(a, R.id.imme_buy);
        EditIntegralOrderActivity e = follow(a, EditIntegralOrderActivity.class);
        assertEquals("500积分", text(e.getWindow().getDecorView(), R.id.tv_actpaynum));
        tap(e, R.id.tv_go);
        tap(e, R.id.ll_apply_order);
        assertEquals("兑换成功", toast());
        // After the 500-point exchange the member is expected to have 300 points left.
        assertEquals("300", StubServerText(server.row("shop_points", "customerId", "C1001").get("integral")));
        OrderDetailActivity d = follow(e, OrderDetailActivity.class);
        assertEquals("积分兑换", text(d.getWindow().getDecorView(), R.id.tv_paytype));
        assertEquals("积分球包 黑色", text(item(d, R.id.seled_shop_listview, 0), R.id.tv_commodity_des));
        assertEquals("1005", server.row("shop_order_details", "orderId", d.getIntent().getStringExtra("orderId")).get("skuId"));
        // The exchanged sku is expected to have 9 left, one taken by this order.
        assertEquals("9", StubServerText(server.row("shop_skus", "skuId", "1005").get("surplusQuantity")));
    }

    @Test
    public void addSetDefaultAndDeleteInvoiceDetails() {
        loggedIn("1001");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TicketQualificationManagerActivity.class);
        TicketQualificationManagerActivity m = start(TicketQualificationManagerActivity.class, i.putExtra("title", "发票信息"));
        // The test takes the adapter's count less one as the number of invoices, and two are
        // expected.
        assertEquals(2, ((ListView) m.findViewById(R.id.ticket_listView)).getAdapter().getCount() - 1);
        tap(m, R.id.btn_add_ticket);
        // The form is filled and saved inside the result screen, and forResult asserts that saving
        // finishes it.
        forResult(m, TicketQualificationActivity.class, t -> {
            type(t, R.id.edt_company_name, "李四贸易公司");
            type(t, R.id.edt_taxpayer_identify_number, "91310000MA1K000003");
            type(t, R.id.edt_register_address, "上海市徐汇区3号");
            type(t, R.id.edt_register_phone, "021-50000003");
            type(t, R.id.edt_bankname, "招商银行");
            type(t, R.id.edt_bank_account, "6225000000000003");
            tap(t, R.id.btn_save);
        });
        // The server field is named "companyAme" and is used as it stands.
        assertEquals("招商银行", server.row("shop_invoices", "companyAme", "李四贸易公司").get("openingBank"));
        assertEquals("李四贸易公司", text(item(m, R.id.ticket_listView, 2), R.id.tv_company_name));
        click(item(m, R.id.ticket_listView, 1).findViewById(R.id.ll_select_normal));
        assertEquals(true, server.row("shop_invoices", "invoiceId", "2").get("isDefault"));
        // Making invoice 2 the default clears the default flag on invoice 1.
        assertEquals(false, server.row("shop_invoices", "invoiceId", "1").get("isDefault"));
        click(item(m, R.id.ticket_listView, 0).findViewById(R.id.del_layout));
        // Deleting marks invoice 1 as deleted instead of removing its row, and the count shown
        // goes back to two after the earlier add.
        assertEquals(true, server.row("shop_invoices", "invoiceId", "1").get("deleted"));
        assertEquals(2, ((ListView) m.findViewById(R.id.ticket_listView)).getAdapter().getCount() - 1);
    }

    @Test
    public void shareAProduct() {
        loggedIn("1001");
        ShopDesActivity a = product(row("productId", "101"));
        tap(a, R.id.ll_share);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信好友", d.getListView().getAdapter().getItem(0));
        // The item is clicked with no view, and with no share service available the app is
        // expected to report that nothing was shared.
        d.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals("未分享：没有分享服务", toast());
    }

    @Test
    public void disabledCartItemIsDeleted() {
        // Sku 1002 gets status 2 before the cart opens, so the cart loads with that item in the
        // second row.
        server.row("shop_skus", "skuId", "1002").put("skuStatus", 2);
        ShoppingCarActivity c = cart();
        click(item(c, R.id.shoping_car_list_view, 1).findViewById(R.id.del_layout));
        assertNull(server.row("shop_carts", "cartId", "2"));
        assertTrue(server.row("shop_carts", "cartId", "1") != null);
        assertEquals(1, ((ListView) c.findViewById(R.id.shoping_car_list_view)).getAdapter().getCount());
    }

    @Test
    public void cartEmptiedElsewhereLeavesNothingToSettle() {
        loggedIn("1001");
        org.robolectric.android.controller.ActivityController<ShoppingCarActivity> screen =
                org.robolectric.Robolectric.buildActivity(ShoppingCarActivity.class, screen(ShoppingCarActivity.class, "购物车")).setup();
        settle();
        ShoppingCarActivity c = screen.get();
        click(item(c, R.id.shoping_car_list_view, 0).findViewById(R.id.ll_check));
        // The cart table is emptied after the item was checked, and the stop and restart make the
        // screen reload from the server.
        server.table("shop_carts").clear();
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals("0", text(c.getWindow().getDecorView(), R.id.totprice));
        tap(c, R.id.ll_settlement);
        assertEquals("请选择商品", toast());
        // With nothing left to settle, the toast is expected and no screen is started.
        assertNull(started(c));
    }

    static void tapBanner(Activity a, int position) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((ViewGroup) a.findViewById(R.id.top_banner)).getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
        settle();
    }

    @Test
    public void serviceBannerTapReportsThePictureShown() {
        loggedIn("1001");
        server.row("shop_products", "productId", "106").put("picList",
                java.util.List.of(Map.of("id", "1"), Map.of("id", "3", "picSmall", "lesson_1.png")));
        tapBanner(start(ServiceShopDesActivity.class,
                screen(ServiceShopDesActivity.class, "商品详情").putExtra("product", row("productId", "106", "productType", 1))), 0);
        // Tapping page 0 is expected to count a click on advert 3 and none on advert 1, so page 0
        // is the picture with id 3.
        assertEquals("1", StubServerText(server.row("shop_adverts", "id", "3").get("clicks")));
        assertEquals("0", StubServerText(server.row("shop_adverts", "id", "1").get("clicks")));
    }
}
