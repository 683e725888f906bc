/*
 * Starts LoginActivity through the launch intent the package manager reports, then logs in either
 * by member number and password or as a guest with an SMS code. Successful cases check that the
 * main screen opens and what is stored locally. Failing ones check that a toast appears and
 * nothing is started. launch is also used by AccountTest to log in again after a password change.
 */
package com.obnofen.knightclub.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start: logging in as a member or a guest and reaching the main screen. */
public class LoginTest extends AppTest {

    /** The launcher screen, started as the system starts the app. */
    static LoginActivity launch() {
        // Using the launcher intent also proves that LoginActivity is what the app's launch
        // starts.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(LoginActivity.class, intent);
    }

    @Test
    public void memberLoginReachesMainScreen() {
        LoginActivity a = launch();
        type(a, R.id.edt_name, "A8001");
        type(a, R.id.edt_verfycode, "123456");
        tap(a, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The user id 1001 goes into settings, and the User singleton holds the member's name and
        // both card lists of two each.
        assertEquals("1001", SPUtil.getSetting("userId"));
        assertEquals("张三", User.getIn().getName());
        assertEquals(2, User.getIn().getMemberCards().size());
        assertEquals(2, User.getIn().getMemValueCards().size());
    }

    @Test
    public void guestLoginWithTheCodeSent() {
        LoginActivity a = launch();
        tap(a, R.id.tv_guest_login);
        type(a, R.id.edt_name, "13900000009");
        // After sending, the code button is disabled; the code is then read from the sms_codes row
        // the stub server wrote.
        tap(a, R.id.tv_get_verify);
        assertFalse(a.findViewById(R.id.tv_get_verify).isEnabled());
        Map<String, Object> sent = server.row("sms_codes", "Mobile", "13900000009");
        type(a, R.id.edt_verfycode, sent.get("Code").toString());
        tap(a, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // The guest becomes the members row created for that mobile number.
        assertEquals(server.row("members", "Mobile", "13900000009").get("UserId"), User.getIn().getUserId());
    }

    @Test
    public void emptyNumberShowsHintAndSendsNothing() {
        LoginActivity a = launch();
        tap(a, R.id.tv_guest_login);
        // With no number, both the code request and the login stop at the hint toast: no SMS row
        // is written and no activity is started.
        tap(a, R.id.tv_get_verify);
        assertEquals(a.getString(R.string.hint_login_name), toast());
        assertTrue(server.table("sms_codes").isEmpty());
        tap(a, R.id.btn_login);
        assertEquals(a.getString(R.string.hint_login_name), toast());
        assertNull(started(a));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity a = launch();
        // A mobile number with a wrong password shows the server's own message and keeps the
        // screen open.
        type(a, R.id.edt_name, "13800000001");
        type(a, R.id.edt_verfycode, "000000");
        tap(a, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertNull(started(a));
        assertFalse(a.isFinishing());
    }
}
