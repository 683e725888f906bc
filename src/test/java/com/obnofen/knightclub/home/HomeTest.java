/*
 * Starts the app through the inherited logIn helper and checks the main screen's tabs: the header
 * title per tab, the latest notice and banner, the home tiles, and the mine tab's member details
 * and rows. Each tile or row is clicked, and the class named in the intent the main screen started
 * is compared with the expected screen. Some tiles show a dialog first and start nothing until
 * that dialog's button is pressed, so the dialog is confirmed or closed before the next tap.
 */
package com.obnofen.knightclub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obnofen.device.ClassifyActivity;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.info.InfoDetailActivity;
import com.obnofen.knightclub.order.MyDishContentActivity;
import com.obnofen.device.CustomerServiceActivity;
import com.obnofen.device.MyOrderActivity;
import com.obnofen.device.ShopFollowActivity;
import com.obnofen.knightclub.order.DishOrderListActivity;
import com.obnofen.knightclub.own.BanquetOrderListActivity;
import com.obnofen.knightclub.own.FeedBackListActivity;
import com.obnofen.knightclub.own.GolfOrderListActivity;
import com.obnofen.knightclub.own.MemberCardActivity;
import com.obnofen.knightclub.own.MineFragment;
import com.obnofen.knightclub.own.MyInfoActivity;
import com.obnofen.knightclub.own.MyIntegralActivity;
import com.obnofen.knightclub.own.MyPurseCradListActivity;
import com.obnofen.knightclub.own.NotificationActivity;
import com.obnofen.knightclub.own.QCodeActivity;
import com.obnofen.knightclub.own.SettingActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.selfhelp.SelfConsumeListActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home and mine tabs, from the start of the app. */
public class HomeTest extends AppTest {

    @Test
    public void homeTabShowsBannerAndLatestNoticeWhichOpens() {
        MainActivity main = logIn();
        assertEquals(main.getString(R.string.home), text(main.getWindow().getDecorView(), R.id.header_title));
        assertEquals("冬季营业时间调整", text(main.getWindow().getDecorView(), R.id.tv_notice));
        ViewGroup banner = main.findViewById(R.id.home_banner);
        ViewPager pages = null;
        // The banner keeps its pages in a ViewPager child; the loop keeps the last such child it
        // finds.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pages = (ViewPager) banner.getChildAt(i);
            }
        }
        // There is one banner page per row of the banners table.
        assertEquals(server.table("banners").size(), pages.getAdapter().getCount());
        tap(main, R.id.ll_flipper);
        InfoDetailActivity detail = follow(main, InfoDetailActivity.class);
        // The default of -1 makes a missing id extra fail the check.
        assertEquals(3, detail.getIntent().getIntExtra("id", -1));
    }

    @Test
    public void headerFollowsTheChosenTab() {
        MainActivity main = logIn();
        ViewGroup tabs = main.findViewById(R.id.main_tab);
        String[] headers = {"首页", "自助服务", "资讯", "我的"};
        // Each index is both the tab child to click and the header to expect, e.g. 2 expects 资讯;
        // the run ends on 3 again to check that tab after others.
        for (int i : new int[] {2, 3, 0, 1, 3}) {
            tabs.getChildAt(i).performClick();
            settle();
            assertEquals(headers[i], text(main.getWindow().getDecorView(), R.id.header_title));
        }
        // back from a screen opened on the mine tab, where every tab fragment resumes
        ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) back.get().findViewById(R.id.main_tab)).getChildAt(3).performClick();
        // Pausing and resuming resumes every tab fragment, and the header must still follow the
        // chosen mine tab, not whichever fragment resumed last.
        back.pause().resume();
        assertEquals("我的", text(back.get().getWindow().getDecorView(), R.id.header_title));
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = logIn();
        tap(main, R.id.ll_appoint_golf);
        // The golf tile first shows a rules dialog and starts nothing; its confirm button then
        // starts the tee-time screen.
        assertNull(started(main));
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.getWindow().findViewById(R.id.btn_rules_sure).performClick();
        assertEquals(SelectTeeTimeActivity.class.getName(), started(main).getComponent().getClassName());
        // Each pair is a tile id and the screen class its click must start; started is checked
        // after every tap.
        Object[][] tiles = {{R.id.ll_club_store, ClassifyActivity.class}, {R.id.ll_dish, MyDishContentActivity.class},
                {R.id.ll_appoint_banquet, BanquetBookingActivity.class}, {R.id.ll_package_buy, PacBuyListActivity.class},
                {R.id.ll_golf_teach, WaitActivity.class}, {R.id.ll_club_introduct, ClubIntroductActivity.class},
                {R.id.ll_fairway_strategy, ClubRaidersActivity.class}};
        for (Object[] t : tiles) {
            tap(main, (Integer) t[0]);
            assertEquals(((Class<?>) t[1]).getName(), started(main).getComponent().getClassName());
        }
        // The points-store tile starts nothing and shows a dialog, which is closed so the next tap
        // reaches the main screen.
        tap(main, R.id.ll_integral_store);
        assertNull(started(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_nouse_close).performClick();
        tap(main, R.id.ll_club_navi);
        // The navigation tile opens the map screen with the club's name as its title.
        AMapMarkerActivity map = follow(main, AMapMarkerActivity.class);
        assertEquals("骑士高尔夫俱乐部", text(map.getWindow().getDecorView(), R.id.tv_map_title));
    }

    @Test
    public void mineTabShowsMemberAndRowsOpenScreens() {
        MainActivity main = logIn();
        ((android.widget.TextView) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(3)).performClick();
        settle();
        View root = null;
        // The mine tab is a fragment in the support fragment manager, so its views are read from
        // the last MineFragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                root = f.getView();
            }
        }
        assertEquals("张三", text(root, R.id.tv_name));
        assertEquals("金卡会员", text(root, R.id.tv_member_type));
        assertEquals("13800000001", text(root, R.id.tv_phone));
        Object[][] rows = {{R.id.golf_order, GolfOrderListActivity.class}, {R.id.product_order, MyOrderActivity.class},
                {R.id.lesson_order, WaitActivity.class}, {R.id.dining_order, BanquetOrderListActivity.class},
                {R.id.ll_dinner_order, DishOrderListActivity.class}, {R.id.ll_package_order, PacOrderListActivity.class},
                {R.id.ll_my_info, MyInfoActivity.class}, {R.id.ll_purse, MyPurseCradListActivity.class},
                {R.id.ll_integral, MyIntegralActivity.class}, {R.id.ll_member_card, MemberCardActivity.class},
                {R.id.ll_after_sale, CustomerServiceActivity.class}, {R.id.ll_delivery_address, ShippingAddressActivity.class},
                {R.id.ll_self_fee, SelfConsumeListActivity.class}, {R.id.ll_my_favior, ShopFollowActivity.class},
                {R.id.ll_message, NotificationActivity.class}, {R.id.ll_my_code, QCodeActivity.class},
                {R.id.ll_feedback, FeedBackListActivity.class}, {R.id.ll_setting, SettingActivity.class}};
        // Rows are clicked on the fragment's view, and each must start its paired class, some from
        // other packages.
        for (Object[] r : rows) {
            root.findViewById((Integer) r[0]).performClick();
            settle();
            assertEquals(((Class<?>) r[1]).getName(), started(main).getComponent().getClassName());
        }
    }
}
