/*
 * Exercises the golf shop screens against the stub server: the product grid with its tabs and
 * layout switch, product details with comments and a style popup, the cart and its amounts, order
 * confirmation, paging in the points mall, posting a comment with a photo, and the product order
 * list. Screens are opened with screen(...) or followed from the intent the previous screen
 * started. row reaches list rows whether or not they are drawn, and click and pickTab run settle
 * after each click so the next assertion sees the result.
 */
package com.obnofen.knightclub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.GolfShoppingOrderDetailActivity;
import com.obnofen.knightclub.own.GolfShoppingOrderListActivity;
import com.obnofen.knightclub.own.PurseChargeActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.own.TransportMsgActivity;
import com.obnofen.knightclub.util.BC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The golf shop: product grid and details, cart, order confirmation, comments, product orders. */
public class GolfShopTest extends AppTest {

    static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.header_title);
    }

    /** The row view the list shows at position (headers counted), or draws for it when it is off screen. */
    static ViewGroup row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // A drawn child is used only when the position is also within the visible range; otherwise
        // the adapter builds a detached view, e.g. with rows 0 to 5 visible, position 21 comes
        // from getView. The cast assumes every row is a ViewGroup.
        return (ViewGroup) (v != null && position <= lv.getLastVisiblePosition() ? v : lv.getAdapter().getView(position, null, lv));
    }

    static void click(View v) {
        v.performClick();
        settle();
    }

    static void pickTab(Activity a, int tabsId, int index) {
        // The index counts the tab container's children from 0, so 2 is the third tab.
        click(((ViewGroup) a.findViewById(tabsId)).getChildAt(index));
    }

    @Test
    public void gridByTabAndProductDetailsWithStylesPopup() {
        GolfShoppingActivity a = start(GolfShoppingActivity.class, screen(GolfShoppingActivity.class, "球会商城"));
        RecyclerView grid = a.findViewById(R.id.listView);
        pickTab(a, R.id.tablayout, 2);
        assertEquals(20, grid.getAdapter().getItemCount());
        tap(a, R.id.ll_change_scan);
        // ll_change_scan switches the grid to a single column, seen as a span count of 1.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("¥1562.00", text(first, R.id.price));
        click(first);
        GolfShoppingDetailActivity d = follow(a, GolfShoppingDetailActivity.class);
        assertEquals("商品详情", title(d));
        pickTab(d, R.id.tablayout, 1);
        ListView list = d.findViewById(R.id.listView);
        // ListView.getCount includes header rows, which is why row positions here count headers
        // too.
        assertEquals(21, list.getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_comment).getVisibility());
        assertEquals("美铝啊", text(row(d, R.id.listView, 1), R.id.name));
        assertEquals(View.GONE, row(d, R.id.listView, 1).findViewById(R.id.webView).getVisibility());
        click(d.findViewById(R.id.ll_standard));
        // The style popup is taken as the latest PopupWindow the shadow application recorded;
        // all_choice_layout shows while it is open and hides once it is closed.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.all_choice_layout).getVisibility());
        View pv = pw.getContentView();
        click(pv.findViewById(R.id.pop_add));
        click(pv.findViewById(R.id.pop_add));
        // The count starts at 1, so two adds give 3 and one reduce gives 2.
        assertEquals("3", text(pv, R.id.pop_num));
        click(pv.findViewById(R.id.pop_reduce));
        assertEquals("2", text(pv, R.id.pop_num));
        click(pv.findViewById(R.id.close));
        assertEquals(View.GONE, d.findViewById(R.id.all_choice_layout).getVisibility());
        assertFalse(pw.isShowing());
        tap(d, R.id.ll_shopping_cart);
        assertEquals("购物车", title(follow(d, GolfShoppingCartActivity.class)));
    }

    @Test
    public void cartAmountsAsItemsAreCheckedAndSwipeDelete() {
        GolfShoppingCartActivity c = start(GolfShoppingCartActivity.class, screen(GolfShoppingCartActivity.class, "购物车"));
        click(row(c, R.id.listView, 0).findViewById(R.id.select_ll));
        click(row(c, R.id.listView, 0).findViewById(R.id.plus_ll));
        click(row(c, R.id.listView, 0).findViewById(R.id.plus_ll));
        ViewGroup r0 = row(c, R.id.listView, 0);
        assertTrue(((RadioButton) r0.findViewById(R.id.radio)).isChecked());
        assertEquals("3", text(r0, R.id.num));
        // Three units of a ¥100 item give ¥300.0; the row amount here has one decimal, while row 1
        // below shows two.
        assertEquals("¥300.0", text(r0, R.id.amount));
        click(row(c, R.id.listView, 1).findViewById(R.id.reduce_ll));
        click(row(c, R.id.listView, 3).findViewById(R.id.select_ll));
        assertEquals("¥100.00", text(row(c, R.id.listView, 1), R.id.amount));
        ListView lv = c.findViewById(R.id.listView);
        ViewGroup r1 = row(c, R.id.listView, 1);
        // The delete button is the row's last child, as a swipe would reveal it; clicking it
        // directly skips the swipe.
        View delete = r1.getChildAt(r1.getChildCount() - 1);
        assertEquals("删除", ((android.widget.TextView) delete).getText().toString());
        click(delete);
        // After deleting row 1 the list holds 19 entries, and the checked state moves with the
        // items: the former row 3 is now row 2 and checked, and the row now at 3 is not.
        assertEquals(19, lv.getCount());
        assertTrue(((RadioButton) row(c, R.id.listView, 2).findViewById(R.id.radio)).isChecked());
        assertFalse(((RadioButton) row(c, R.id.listView, 3).findViewById(R.id.radio)).isChecked());
        assertEquals("¥300.0", text(row(c, R.id.listView, 0), R.id.amount));
        tap(c, R.id.go_pay);
        assertEquals("确认订单", title(follow(c, GolfShoppingOrderConfirmActivity.class)));
    }

    @Test
    public void orderConfirmationReachesAddressesAndPay() {
        // Only this test logs in, as member 1001.
        loggedIn("1001");
        GolfShoppingOrderConfirmActivity o = start(GolfShoppingOrderConfirmActivity.class,
                screen(GolfShoppingOrderConfirmActivity.class, "确认订单"));
        ViewGroup address = row(o, R.id.listView, 0);
        assertEquals("你的名字      13000000000", text(address, R.id.name));
        assertEquals("¥400.00", text(row(o, R.id.listView, 1), R.id.amount));
        // Out of 22 entries, position 0 is the address row, 1 the first product, 20 shows the
        // order section and 21 the product total.
        assertEquals(22, ((ListView) o.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, row(o, R.id.listView, 20).findViewById(R.id.order_ll).getVisibility());
        assertEquals("¥526.00", text(row(o, R.id.listView, 21), R.id.product_amount));
        click(address.findViewById(R.id.address_ll));
        assertEquals("收货地址", title(follow(o, ShippingAddressActivity.class)));
        tap(o, R.id.go_pay);
        // The intent go_pay started carries Amount as a string and is then used to start the
        // payment screen.
        Intent pay = started(o);
        assertEquals("100.00", pay.getStringExtra("Amount"));
        PurseChargeActivity p = start(PurseChargeActivity.class, pay);
        assertEquals("支付", title(p));
        assertEquals(View.VISIBLE, p.findViewById(R.id.my_money_ll).getVisibility());
    }

    @Test
    public void pointsMallAsksAgainForAPageThatFailed() throws Exception {
        // Twenty copies of product 103 are added to both tables with ids "9" + i, i.e. 90 to 919,
        // giving more products than the first page shows.
        for (int i = 0; i < 20; i++) {
            for (String table : new String[]{"shop_products", "shop_skus"}) {
                Map<String, Object> r = new HashMap<>(server.row(table, "productId", "103"));
                r.put("productId", "9" + i);
                server.table(table).add(r);
            }
        }
        IntegralMallActivity a = start(IntegralMallActivity.class, screen(IntegralMallActivity.class, "积分商城"));
        GridView grid = a.findViewById(R.id.gridView);
        assertEquals(20, grid.getCount());
        // A server started and stopped at once leaves a URL nothing answers, so scrolling to the
        // end makes the next page request fail and the grid stays at 20.
        StubServer down = StubServer.start();
        down.stop();
        BC.setServer(down.url());
        grid.setSelection(19);
        settle();
        assertEquals(20, grid.getCount());
        // With the working server back, scrolling to the top and then to the end again asks for
        // the failed page once more, and one more product arrives, 21 in all.
        BC.setServer(server.url());
        grid.setSelection(0);
        settle();
        grid.setSelection(19);
        settle();
        assertEquals(21, grid.getCount());
    }

    @Test
    public void commentUploadsPicture() {
        // The camera and storage permissions are granted up front so the photo tap reaches
        // takePhoto without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GolfShoppingCommentActivity a = start(GolfShoppingCommentActivity.class,
                screen(GolfShoppingCommentActivity.class, "发表评价"));
        tap(a, R.id.rb_good);
        tap(a, R.id.photo_upload);
        takePhoto(a);
        // Exactly one upload is recorded in server.images before the comment is submitted.
        assertEquals(1, server.images.size());
        assertEquals(80, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo_upload)).getDrawable()).getBitmap().getWidth());
        tap(a, R.id.submit);
        // Submitting with only a rating and a photo is refused with the input prompt.
        assertEquals(a.getString(R.string.input_toast), toast());
    }

    @Test
    public void productOrdersByTabAndDetailReachTracking() {
        GolfShoppingOrderListActivity l = start(GolfShoppingOrderListActivity.class,
                screen(GolfShoppingOrderListActivity.class, "商品订单"));
        pickTab(l, R.id.tablayout, 2);
        ViewGroup r = row(l, R.id.order_listView, 0);
        assertEquals("2164646366565656", text(r, R.id.tv_order_no));
        assertEquals("2018-07-15 15:12", text(r, R.id.tv_order_date));
        assertEquals("共15件商品", text(r, R.id.tv_num));
        // Each order row holds its own ListView of items; the first item view is built against the
        // row to read the quantity bought.
        assertEquals("购买数量：2", text(((ListView) r.findViewById(R.id.listView)).getAdapter().getView(0, null, r), R.id.num));
        ListView lv = l.findViewById(R.id.order_listView);
        lv.performItemClick(r, 0, 0);
        settle();
        // Clicking the order row starts the detail screen with OrderNo as a string extra, and that
        // same intent starts the detail screen here.
        Intent open = started(l);
        assertEquals("2164646366565656", open.getStringExtra("OrderNo"));
        GolfShoppingOrderDetailActivity d = start(GolfShoppingOrderDetailActivity.class, open);
        assertEquals("订单详情", title(d));
        assertEquals("待支付", text(d.getWindow().getDecorView(), R.id.stutas));
        // Position 21 lies off screen, so row builds it from the adapter.
        assertEquals("¥526.00", text(row(d, R.id.listView, 21), R.id.product_amount));
        click(d.findViewById(R.id.transport_msg_ll));
        TransportMsgActivity t = follow(d, TransportMsgActivity.class);
        assertEquals(3, ((ListView) t.findViewById(R.id.listView)).getCount());
    }
}
