/*
 * Robolectric tests that open the shop's browsing screens against the AppTest back-end, read what
 * their lists and grids draw, tap entries and follow the intents they start. The static helpers
 * hide the plumbing: open builds the launching intent with a title and string extras, adapter and
 * item unwrap a list's header-footer wrapper and draw one row, productOpened checks which product
 * page was started, and choose lays out the category RecyclerView so its children exist before
 * tapping. Several tests also edit server rows or read them back to check what a tap wrote.
 */
package com.obnofen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.obnofen.domain.C;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.home.IntegralMallActivity;
import com.obnofen.util.MyRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.Map;

/** Categories, search, the activity area, favourites and history, my coupons and the points shop. */
public class ShopFrontTest extends AppTest {

    /**
     * Extras come as alternating key and value strings, so open(cls, title, "activeId", "A1") adds
     * activeId=A1; an odd count or a non-String value throws before the screen starts.
     */
    static <T extends Activity> T open(Class<T> cls, String title, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", title);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        return start(cls, i);
    }

    /** The screen's own adapter of a list (without the paging footer). */
    static Adapter adapter(AdapterView<?> list) {
        Adapter ad = list.getAdapter();
        // A ListView with a header or footer wraps the screen's adapter in a WrapperListAdapter;
        // unwrapping makes counts and positions match the screen's data with no footer arithmetic.
        return ad instanceof WrapperListAdapter ? ((WrapperListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** Row pos of a list or grid, as its adapter draws it. */
    static View item(AdapterView<?> list, int pos) {
        // A null convertView draws a fresh row on each call, detached from the list, so it shows
        // the current data and its click listeners still run.
        return adapter(list).getView(pos, null, list);
    }

    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    static void clickItem(AdapterView<?> list, int pos) {
        // The drawn row is passed with pos as both position and id, so the screen's item listener
        // sees what a tap would send; settle then lets any request it starts finish.
        list.performItemClick(item(list, pos), pos, pos);
        settle();
    }

    /** The product the screen a has opened on a product page of class cls. */
    static MyRow productOpened(Activity a, Class<?> cls) {
        Intent i = started(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return (MyRow) i.getSerializableExtra("product");
    }

    /** Taps entry pos (named name) of the shop front's left list, laid out as the screen would be. */
    static void choose(ClassifyActivity a, int pos, String name) {
        RecyclerView left = a.findViewById(R.id.left_recyclerview);
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at a fixed 300 by 1500 first; getChildAt(pos) then matches adapter position pos
        // because nothing has scrolled.
        left.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        left.layout(0, 0, 300, 1500);
        // Checking the name before the click makes a wrong index fail here instead of tapping some
        // other entry.
        assertEquals(name, text(left.getChildAt(pos), R.id.tv_class));
        left.getChildAt(pos).findViewById(R.id.tv_class).performClick();
        settle();
    }

    @Test
    public void categoryTreeSubCategoryAndMoreProducts() {
        loggedIn("1001");
        ClassifyActivity a = open(ClassifyActivity.class, "骑士商城");
        RecyclerView left = a.findViewById(R.id.left_recyclerview);
        // There are four entries on the left; with none chosen, the right list shows the first
        // entry's sections, and its first grid holds two products.
        assertEquals(4, left.getAdapter().getItemCount());
        AdapterView<?> right = list(a, R.id.listview_right);
        View discount = item(right, 0);
        assertEquals("商品", text(discount, R.id.tv_right_class_top));
        AdapterView<?> grid = discount.findViewById(R.id.gridView_class_right);
        assertEquals(2, adapter(grid).getCount());
        assertEquals("999", text(item(grid, 0), R.id.tv_right_price));

        // Choosing entry 2 redraws the right list with that category: its second row is hidden and
        // the banner shows one page.
        choose(a, 2, "球具");
        View clubs = item(right, 0);
        assertEquals("球杆", text(clubs, R.id.tv_right_class_top));
        assertEquals(View.GONE, item(right, 1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_banner).getVisibility());
        assertEquals(1, ((ViewPager) ((ViewGroup) a.findViewById(R.id.banner_top_right)).getChildAt(0)).getAdapter().getCount());
        grid = clubs.findViewById(R.id.gridView_class_right);
        assertEquals(4, adapter(grid).getCount());
        // The intent is read straight after the click, with no settle, so the cell must start the
        // product page inside its click handler.
        item(grid, 0).performClick();
        assertEquals("101", productOpened(a, ShopDesActivity.class).getString("productId"));

        // The section's more link opens ClassListActivity, titled with the section name and
        // listing its four products.
        clubs.findViewById(R.id.tv_more).performClick();
        ClassListActivity more = follow(a, ClassListActivity.class);
        assertEquals("球杆", text(more.getWindow().getDecorView(), R.id.header_title));
        AdapterView<?> products = list(more, R.id.gridView);
        assertEquals(4, adapter(products).getCount());
        assertEquals("挥杆私教课", text(item(products, 3), R.id.title));
        // The fourth product opens ServiceShopDesActivity rather than ShopDesActivity, so the page
        // class depends on the product.
        clickItem(products, 3);
        assertEquals("106", productOpened(more, ServiceShopDesActivity.class).getString("productId"));
    }

    @Test
    public void activityEntryListsTheActivitiesAndOpensTheArea() {
        ClassifyActivity a = open(ClassifyActivity.class, "骑士商城");
        // Entry 1 fills the right list with two activity sections instead of product sections, and
        // the first section's more link opens ActAreActivity carrying activeId A1.
        choose(a, 1, "活动专区");
        AdapterView<?> right = list(a, R.id.listview_right);
        assertEquals(2, adapter(right).getCount());
        View flash = item(right, 0);
        assertEquals("限时抢购", text(flash, R.id.tv_right_class_top));
        flash.findViewById(R.id.tv_more).performClick();
        ActAreActivity area = follow(a, ActAreActivity.class);
        assertEquals("A1", area.getIntent().getStringExtra("activeId"));
        assertEquals(2, adapter(list(area, R.id.listview)).getCount());
    }

    @Test
    public void searchByName() {
        ClassifyActivity a = open(ClassifyActivity.class, "骑士商城");
        tap(a, R.id.et_search);
        SearchActivity s = follow(a, SearchActivity.class);
        type(s, R.id.et_search, "推杆");
        tap(s, R.id.tv_search);
        AdapterView<?> grid = list(s, R.id.gridView);
        assertEquals(1, adapter(grid).getCount());
        assertEquals("¥860.00", text(item(grid, 0), R.id.price));
        clickItem(grid, 0);
        assertEquals("骑士推杆", productOpened(s, ShopDesActivity.class).getString("productName"));
        type(s, R.id.et_search, "网球");
        tap(s, R.id.tv_search);
        // A query with no match shows a toast and empties the grid rather than keeping the last
        // results.
        assertEquals("没有找到相关商品", toast());
        assertEquals(0, adapter(grid).getCount());
    }

    @Test
    public void activityAreaCountsDownAndOpensGoods() {
        ActAreActivity a = open(ActAreActivity.class, "活动专区", "activeId", "A1");
        AdapterView<?> acts = list(a, R.id.listview);
        assertEquals(2, adapter(acts).getCount());
        View flash = item(acts, 0);
        assertEquals("限时抢购", text(flash, R.id.tv_act_type));
        // The second activity has not begun, so its row shows the tv_will_start label.
        assertEquals(View.VISIBLE, item(acts, 1).findViewById(R.id.tv_will_start).getVisibility());
        // idle runs the tasks already posted so the countdown draws its first value; idleFor then
        // moves the fake clock on two seconds, so the seconds text must have ticked.
        shadowOf(Looper.getMainLooper()).idle();
        String sec = text(flash, R.id.tv_seconds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(sec, text(flash, R.id.tv_seconds));

        RecyclerView goods = flash.findViewById(R.id.act_recyclerView);
        // The goods RecyclerView inside a detached row is never laid out, so a view holder is
        // created and bound by hand.
        RecyclerView.ViewHolder h = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(h, 0);
        assertEquals("59.00", text(h.itemView, R.id.nownum));
        h.itemView.performClick();
        MyRow p = productOpened(a, ShopDesActivity.class);
        // Goods opened from an activity carry their skuId and the activity's id in the product
        // row.
        assertEquals("1004", p.getString("skuId"));
        assertEquals("A1", p.getString("activityId"));

        // The banner's ViewPager is the first child of the top_banner container; instantiateItem
        // builds page 0 so that it can be clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.top_banner)).getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        settle();
        assertEquals("102", productOpened(a, ShopDesActivity.class).getString("productId"));
        // The tap records a click on advert 3; the value goes through its string form so the check
        // holds whether the back-end stores an integer or a double.
        assertEquals(1, (int) Double.parseDouble("" + server.row("shop_adverts", "id", "3").get("clicks")));
    }

    @Test
    public void favouritesAndReadingHistoryOpenTheirProduct() {
        loggedIn("1001");
        ShopFollowActivity a = open(ShopFollowActivity.class, "我的收藏");
        AdapterView<?> grid = list(a, R.id.gridView);
        assertEquals(1, adapter(grid).getCount());
        View cell = item(grid, 0);
        assertEquals("钛合金一号木", text(cell, R.id.title));
        assertEquals("¥2300.00", text(cell, R.id.price));
        // Both cells open their product through the history view, not through an item click on the
        // grid.
        cell.findViewById(R.id.history).performClick();
        assertEquals("104", productOpened(a, ShopDesActivity.class).getString("productId"));

        // The cart screen's shop_car_for_you grid uses the same cells and opens product 102 in the
        // same way.
        ShoppingCarActivity cart = open(ShoppingCarActivity.class, "购物车");
        AdapterView<?> history = list(cart, R.id.shop_car_for_you);
        assertEquals(1, adapter(history).getCount());
        cell = item(history, 0);
        assertEquals("骑士球帽", text(cell, R.id.title));
        assertEquals("¥99.00", text(cell, R.id.price));
        cell.findViewById(R.id.history).performClick();
        assertEquals("102", productOpened(cart, ShopDesActivity.class).getString("productId"));
    }

    @Test
    public void myCouponsByState() {
        loggedIn("1001");
        CouponActivity a = open(CouponActivity.class, "我的优惠券");
        AdapterView<?> lv = list(a, R.id.coupon_listview);
        // The expected count is taken from the fixture's type-0 coupons for C1001, so it follows
        // the data rather than a literal.
        int unused = server.rows("shop_coupons", "customerId", "C1001", "type", 0).size() - 1;
        assertEquals(unused, adapter(lv).getCount());
        assertEquals("满100减50", text(item(lv, 0), R.id.tv_use_condition_diku));
        // Each state tab reloads through a request, hence the settle; the used list marks its
        // coupon with iv_used.
        a.findViewById(R.id.coupon_userecord).performClick();
        settle();
        assertEquals(1, adapter(lv).getCount());
        assertEquals(View.VISIBLE, item(lv, 0).findViewById(R.id.iv_used).getVisibility());
        a.findViewById(R.id.coupon_overdate).performClick();
        settle();
        assertEquals(1, adapter(lv).getCount());
        assertEquals("练习场体验券", text(item(lv, 0), R.id.tv_ser_dui));
    }

    @Test
    public void pointsShopExchangesCouponUntilPointsRunOut() {
        loggedIn("1001");
        CouponActivity c = open(CouponActivity.class, "我的优惠券");
        tap(c, R.id.tv_to_get_coupon);
        IntagerShopActivity shop = follow(c, IntagerShopActivity.class);
        AdapterView<?> coupons = list(shop, R.id.coupon_grid);
        assertEquals(1, adapter(coupons).getCount());
        assertEquals("500积分", text(item(coupons, 0), R.id.tv_coupon_fen));
        clickItem(coupons, 0);
        IntagerExchangeActivity ex = follow(shop, IntagerExchangeActivity.class);
        assertEquals("全场9折", text(ex.getWindow().getDecorView(), R.id.title));
        tap(ex, R.id.exchange);
        assertEquals("兑换成功", toast());
        // The balance falls from 800 to 300, the 500 the coupon costs, and an unused (type 0)
        // coupon row is added for C1001.
        assertEquals(300, (int) Double.parseDouble("" + server.row("shop_points", "customerId", "C1001").get("integral")));
        assertNotNull(server.row("shop_coupons", "customerId", "C1001", "couponName", "全场9折", "type", 0));
        tap(ex, R.id.exchange);
        // With 300 points left, below the 500 price, the second exchange is refused and the
        // balance stays the same.
        assertEquals("积分不足", toast());
        assertEquals(300, (int) Double.parseDouble("" + server.row("shop_points", "customerId", "C1001").get("integral")));
    }

    @Test
    public void pointsShopRedeemsAnItem() {
        loggedIn("1001");
        IntagerShopActivity shop = open(IntagerShopActivity.class, "积分商城");
        AdapterView<?> services = list(shop, R.id.service_shop_gridlist);
        assertEquals(1, adapter(services).getCount());
        View cell = item(services, 0);
        assertEquals("球童服务一次", text(cell, R.id.title));
        cell.findViewById(R.id.exchange).performClick();
        IntagerExchangeActivity ex = follow(shop, IntagerExchangeActivity.class);
        assertEquals("18洞球童服务", text(ex.getWindow().getDecorView(), R.id.activity_rule));
        tap(ex, R.id.exchange);
        assertEquals("兑换成功", toast());
        // A successful redeem closes the exchange screen; the 200-point item takes the balance
        // from 800 to 600 and writes a shop_redeems row.
        assertTrue(ex.isFinishing());
        assertEquals(600, (int) Double.parseDouble("" + server.row("shop_points", "customerId", "C1001").get("integral")));
        assertNotNull(server.row("shop_redeems", "customerId", "C1001", "siId", "S1"));
    }

    @Test
    public void soldOutPointsItemKeepsThePoints() {
        loggedIn("1001");
        IntagerShopActivity shop = open(IntagerShopActivity.class, "积分商城");
        // The first cell of exit_shop_gridlist is an item that has run out; its exchange is
        // refused with a toast and the 800 points stay.
        item(list(shop, R.id.exit_shop_gridlist), 0).findViewById(R.id.exchange).performClick();
        IntagerExchangeActivity ex = follow(shop, IntagerExchangeActivity.class);
        tap(ex, R.id.exchange);
        assertEquals("已兑完", toast());
        assertEquals(800, (int) Double.parseDouble("" + server.row("shop_points", "customerId", "C1001").get("integral")));
    }

    @Test
    public void integralMallOpensPointsProduct() {
        IntegralMallActivity a = open(IntegralMallActivity.class, "积分商城");
        AdapterView<?> grid = list(a, R.id.gridView);
        assertEquals(1, adapter(grid).getCount());
        View cell = item(grid, 0);
        assertEquals("500积分", text(cell, R.id.price));
        cell.findViewById(R.id.history).performClick();
        MyRow p = productOpened(a, ShopDesActivity.class);
        assertEquals("103", p.getString("productId"));
        // Points products open the ordinary product page, flagged with Integral set to true in the
        // product row.
        assertTrue(p.getBoolean("Integral"));
    }

    @Test
    public void recycledCountdownRowCountsToItsOwnEnd() throws Exception {
        // Activity A2 is made to have begun an hour ago and to end in two hours, before either
        // screen loads it.
        Map<String, Object> soon = server.row("shop_activities", "id", "A2");
        soon.put("status", 3);
        soon.put("beginTime", C.df_yMdHms.format(new Date(System.currentTimeMillis() - 3600_000)));
        soon.put("endTime", C.df_yMdHms.format(new Date(System.currentTimeMillis() + 2 * 3600_000)));
        // Expected days are the whole days from now to that end instant, found by integer division
        // of the milliseconds by 86,400,000.
        String days = "" + (C.df_yMdHms.parse("2030-12-31 23:59:59").getTime() - System.currentTimeMillis()) / 86400_000;
        ActAreActivity area = open(ActAreActivity.class, "活动专区", "activeId", "A1");
        ClassifyActivity shop = open(ClassifyActivity.class, "骑士商城");
        choose(shop, 1, "活动专区");
        // The same check runs on both screens that draw activity rows with countdowns.
        for (AdapterView<?> list : new AdapterView<?>[] {list(area, R.id.listview), list(shop, R.id.listview_right)}) {
            View row = item(list, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Row 1's view, after its two-hour timer has ticked for a second, is rebound to
            // position 0; two seconds later its day field must show position 0's day count, so row
            // 1's timer must no longer write into the reused view.
            adapter(list).getView(0, row, list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_day).getVisibility());
            assertEquals(days, text(row, R.id.tv_day));
        }
    }
}
