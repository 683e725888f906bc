/*
 * Drives the member's account screens under Robolectric against the stub server. Each test logs a
 * member in, starts an activity, acts on its views, then checks the screen and the server rows the
 * action should change. Small helpers build the intent a screen is opened with (class plus a
 * resolved "title" extra), build list rows straight from the adapter, and drive the three-wheel
 * region picker. pickRegion reads AddAddressActivity's private util field by reflection and waits
 * for it before tapping. Screens opened one after another are reached through follow or started,
 * and results are read on the activity that launched them.
 */
package com.obnofen.knightclub.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.home.MemberAuthActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/** The member's own account: authentication, my info, settings, password, shipping addresses and delivery tracking. */
public class AccountTest extends AppTest {

    /** The intent that openIntent(cls, title) sends. */
    static Intent open(Class<?> cls, int title) {
        // The title is looked up from the string resource here, so the extra holds the text and
        // not the resource id.
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(title));
    }

    static View row(Activity a, int list, int i) {
        // Row i is built fresh from the adapter with no recycled view, so it can be read even when
        // it is not laid out on screen.
        ListView lv = a.findViewById(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    /** Waits for the region data, then picks province, city and district in the picker and confirms. */
    static void pickRegion(AddAddressActivity a, int... picks) throws Exception {
        // util is private, so reflection reads it. The loop polls every 10 ms for at most 500
        // tries, about five seconds, then goes on whether or not the field was set.
        Field util = AddAddressActivity.class.getDeclaredField("util");
        util.setAccessible(true);
        for (int i = 0; i < 500 && util.get(a) == null; i++) {
            Thread.sleep(10);
        }
        // Opens the picker, whose three wheels options1 to options3 are filled in the loop below.
        tap(a, R.id.ll_address);
        int[] cols = {R.id.options1, R.id.options2, R.id.options3};
        for (int c = 0; c < 3; c++) {
            // Each wheel id is a container whose first child is the ListView. picks[c] serves as
            // both position and id, so picks needs at least three entries.
            ListView lv = (ListView) ((ViewGroup) a.findViewById(cols[c])).getChildAt(0);
            lv.performItemClick(lv.getAdapter().getView(picks[c], null, lv), picks[c], picks[c]);
        }
        // Confirming writes the chosen region into the area text that the tests then read.
        tap(a, R.id.btnSubmit);
    }

    @Test
    public void settingsShowClearCacheAndLogOut() throws Exception {
        loggedIn("1001");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Writes 2048 zero bytes into the cache dir so the size is known: 2048 / 1024 gives the
        // "2.00KB" asserted below.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.tmp"))) {
            out.write(new byte[2048]);
        }
        SettingActivity a = start(SettingActivity.class, open(SettingActivity.class, R.string.security_setting));
        assertEquals("2.00KB", text(a.getWindow().getDecorView(), R.id.cache_size));
        // The about row opens AboutActivity while settings stays open, so the taps after it still
        // reach a.
        tap(a, R.id.about);
        AboutActivity about = follow(a, AboutActivity.class);
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.header_title));
        tap(a, R.id.clear);
        assertEquals(a.getString(R.string.clear_cache_finished), toast());
        // After clearing, the size text is empty and the cache dir lists no files, so the written
        // file was removed too.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.cache_size));
        assertEquals(0, cache.list().length);
        // Logging out starts LoginActivity, empties the stored userId and finishes the settings
        // screen.
        tap(a, R.id.btn_exit);
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("", SPUtil.getSetting("userId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordRefusesWrongOldOneAndNextLoginTakesNew() {
        loggedIn("1001");
        User.getIn().setAuthorized(true);
        SettingActivity s = start(SettingActivity.class, open(SettingActivity.class, R.string.security_setting));
        tap(s, R.id.modify_pass);
        ModifyPassWordActivity a = follow(s, ModifyPassWordActivity.class);
        type(a, R.id.edt_old_pass, "111111");
        type(a, R.id.edt_new_pass, "abc789");
        type(a, R.id.edt_insure_pass, "abc789");
        tap(a, R.id.btn_sure);
        // The wrong old password is refused: the screen stays open and the server row still holds
        // 123456.
        assertEquals("旧密码错误", toast());
        assertFalse(a.isFinishing());
        assertEquals("123456", server.row("members", "UserId", "1001").get("Password"));
        // Only the old-password field is typed again; the new and confirm fields still hold abc789
        // from the first try.
        type(a, R.id.edt_old_pass, "123456");
        tap(a, R.id.btn_sure);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        // A fresh launch shows that the server now accepts the new password for member number
        // A8001.
        LoginActivity login = LoginTest.launch();
        type(login, R.id.edt_name, "A8001");
        type(login, R.id.edt_verfycode, "abc789");
        tap(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void addAddressSetDefaultAndDelete() throws Exception {
        loggedIn("1001");
        // Built through a controller rather than start, so the same list can later be paused and
        // resumed.
        ActivityController<ShippingAddressActivity> c = Robolectric.buildActivity(ShippingAddressActivity.class,
                open(ShippingAddressActivity.class, R.string.delivery_address)).setup();
        settle();
        ShippingAddressActivity list = c.get();
        assertEquals(2, count(list, R.id.recipients_list));
        tap(list, R.id.add_address_ll);
        AddAddressActivity a = follow(list, AddAddressActivity.class);
        type(a, R.id.name, "王小二");
        type(a, R.id.mobile, "13912345678");
        // Picks positions 2, 1, 0 on the three wheels, which with the stub region data gives
        // 广东省深圳市南山区.
        pickRegion(a, 2, 1, 0);
        assertEquals("广东省深圳市南山区", text(a.getWindow().getDecorView(), R.id.area));
        type(a, R.id.address, "科技园8号");
        tap(a, R.id.save_info);
        assertTrue(a.isFinishing());
        // The add screen reports RESULT_OK and finishes; the list is not refreshed directly from
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // pause().resume() re-runs the list's resume, after which the test expects a new fetch: 2
        // rows become 3, and the new address is last at index 2.
        c.pause().resume();
        settle();
        assertEquals(3, count(list, R.id.recipients_list));
        View added = row(list, R.id.recipients_list, 2);
        assertEquals("广东省深圳市南山区科技园8号", text(added, R.id.address));
        assertFalse(((RadioButton) added.findViewById(R.id.is_defult)).isChecked());
        // Tapping the default row of the new address moves the default. Row 2 becomes checked, row
        // 0 unchecked, and the server row is flagged IsDefault.
        added.findViewById(R.id.ll_defult_address).performClick();
        settle();
        assertTrue(((RadioButton) row(list, R.id.recipients_list, 2).findViewById(R.id.is_defult)).isChecked());
        assertFalse(((RadioButton) row(list, R.id.recipients_list, 0).findViewById(R.id.is_defult)).isChecked());
        assertEquals(true, server.row("addresses", "Receiver", "王小二").get("IsDefault"));
        // Deleting row 1, server ID 2, leaves 2 rows and shifts the new address from index 2 to
        // index 1.
        row(list, R.id.recipients_list, 1).findViewById(R.id.ll_delete).performClick();
        settle();
        assertEquals(list.getString(R.string.delete_success), toast());
        assertEquals(2, count(list, R.id.recipients_list));
        assertEquals("王小二", text(row(list, R.id.recipients_list, 1), R.id.name));
        assertEquals(null, server.row("addresses", "ID", "2"));
    }

    @Test
    public void emptyReceiverIsRefusedAndNothingSaved() throws Exception {
        loggedIn("1001");
        ShippingAddressActivity list = start(ShippingAddressActivity.class,
                open(ShippingAddressActivity.class, R.string.delivery_address));
        tap(list, R.id.add_address_ll);
        AddAddressActivity a = follow(list, AddAddressActivity.class);
        type(a, R.id.mobile, "13912345678");
        // Every field but the receiver name is filled, so the refusal comes from the empty name
        // alone.
        pickRegion(a, 0, 0, 1);
        type(a, R.id.address, "朝阳路1号");
        tap(a, R.id.save_info);
        assertEquals(a.getString(R.string.input_toast), toast());
        assertFalse(a.isFinishing());
        // The addresses table still has 3 rows, so the refused save wrote nothing.
        assertEquals(3, server.table("addresses").size());
    }

    @Test
    public void regionRowTappedBeforeTheRegionsLoadedStillOpensThePicker() throws Exception {
        loggedIn("1001");
        ShippingAddressActivity list = start(ShippingAddressActivity.class,
                open(ShippingAddressActivity.class, R.string.delivery_address));
        tap(list, R.id.add_address_ll);
        AddAddressActivity a = follow(list, AddAddressActivity.class);
        // Waits for util the same way pickRegion does, so the field is known to be set before it
        // is cleared.
        Field util = AddAddressActivity.class.getDeclaredField("util");
        util.setAccessible(true);
        for (int i = 0; i < 500 && util.get(a) == null; i++) {
            Thread.sleep(10);
        }
        util.set(a, null); // as before the loading thread has finished
        // Tapping the region row while util is null must not fail. pickRegion then waits for util
        // to be set again and taps the row once more before picking 1, 0, 1.
        tap(a, R.id.ll_address);
        pickRegion(a, 1, 0, 1);
        assertEquals("上海市上海市浦东新区", text(a.getWindow().getDecorView(), R.id.area));
    }

    @Test
    public void deliveryStepsOfAnOrderShow() {
        // Opened with an explicit intent carrying the order id, and without logging in first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportMsgActivity.class)
                .putExtra("orderId", "SO20260001").putExtra("title", "物流信息");
        TransportMsgActivity a = start(TransportMsgActivity.class, intent);
        assertEquals(3, count(a, R.id.listView));
        // Rows 0 and 2 carry their time inside the message after three spaces. Row 1 keeps the
        // carrier line in msg and its time in the separate date view.
        assertEquals("订单待发货   2026-11-02 10:00:00", text(row(a, R.id.listView, 0), R.id.msg));
        assertEquals("顺丰速运配送  快递单号：SF1234567890", text(row(a, R.id.listView, 1), R.id.msg));
        assertEquals("2026-11-03 09:30:00", text(row(a, R.id.listView, 1), R.id.date));
        assertEquals("已签收   2026-11-05 16:20:00", text(row(a, R.id.listView, 2), R.id.msg));
    }

    @Test
    public void memberAuthenticationWithMemberNumber() {
        loggedIn("1601");
        MemberAuthActivity a = start(MemberAuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberAuthActivity.class));
        // A8002 is a member number already authenticated, so the request is refused and the screen
        // stays.
        type(a, R.id.edt_member_no, "A8002");
        tap(a, R.id.btn_auth);
        assertEquals("该会员号已被认证", toast());
        assertFalse(a.isFinishing());
        // A8603 succeeds: the main screen opens, the server marks member 1601 authorized and binds
        // the card to it, and the local User takes the card holder's name 王五.
        type(a, R.id.edt_member_no, "A8603");
        tap(a, R.id.btn_auth);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(1, StubServer.num(server.row("members", "UserId", "1601").get("IsAuthorized")));
        assertTrue(User.getIn().isAuthorized());
        assertEquals("王五", User.getIn().getName());
        assertEquals("1601", server.row("member_cards", "MemNo", "A8603").get("UserId"));
    }

    @Test
    public void editMyInfoAndSeeItAfterReload() {
        loggedIn("1001");
        // The same intent is reused at the end to open a second screen that must read the saved
        // values back.
        Intent intent = open(MyInfoActivity.class, R.string.full_info);
        MyInfoActivity a = start(MyInfoActivity.class, intent);
        assertEquals("老张", text(a.getWindow().getDecorView(), R.id.nick_name));
        assertEquals("男", text(a.getWindow().getDecorView(), R.id.edt_sex));
        type(a, R.id.nick_name, "张大哥");
        tap(a, R.id.edt_sex);
        // Item 1 of the sex dialog is stored on the server as F and shown as 女 after the reload.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The three permissions are granted before the head image is tapped. The photo taken then
        // is uploaded on finish, as the single entry in server.images shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.head_img);
        takePhoto(a);
        tap(a, R.id.finish);
        assertEquals("更新成功", toast());
        Map<String, Object> m = server.row("members", "UserId", "1001");
        assertEquals("张大哥", m.get("NickName"));
        assertEquals("F", m.get("Sex"));
        assertEquals(1, server.images.size());
        // HeadIcon ends with the key of the one image the server stored.
        assertTrue(m.get("HeadIcon").toString().endsWith(server.images.keySet().iterator().next()));
        MyInfoActivity again = start(MyInfoActivity.class, intent);
        assertEquals("张大哥", text(again.getWindow().getDecorView(), R.id.nick_name));
        assertEquals("女", text(again.getWindow().getDecorView(), R.id.edt_sex));
    }
}
