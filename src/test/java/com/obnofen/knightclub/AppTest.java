package com.obnofen.knightclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server for each test, the app's server setting pointed
 * at it, and waiting until the requests a screen started have come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server for each test, so rows changed in one test do not carry into the next.
     */
    protected StubServer server;

    /** Requests under way: counted as the app's AsyncTasks are handed to their threads. */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * The app's AsyncTasks run on real threads, so a request does not block the main looper that
     * replies are posted to.
     */
    private static final ExecutorService threads = Executors.newCachedThreadPool();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        BC.setServer(server.url());
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count rises before the task is queued, so settle never sees 0 while a task waits
            // for a thread.
            pending.incrementAndGet();
            threads.execute(() -> {
                try {
                    task.run();
                } finally {
                    // This runs even when the task throws, so a failed request cannot hold settle
                    // until the time limit.
                    pending.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no request is under way and nothing is left to run. */
    public static void settle() {
        // After 30 s it returns without failing, and the assertions that follow report whatever is
        // unfinished.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // With none under way, every reply is already posted: one more idle delivers them.
            int before = pending.get();
            shadowOf(Looper.getMainLooper()).idle();
            if (before == 0 && pending.get() == 0) {
                return;
            }
            try {
                // Gives the worker threads time to reply before the looper is checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the screen of this intent, as the app starts it, and lets its first requests finish. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume and makes the window visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** The member as a login leaves him: his user id, and his member info from the server's data. */
    protected void loggedIn(String userId) {
        User.getIn().setUserId(userId);
        // Member info comes from the server's members row whose UserId is userId.
        User.getIn().GetMemberInfoSuccess(MyRow.fromMap(server.row("members", "UserId", userId)));
    }

    /** Launches the app, logs in as the seed member A8001 and opens the main screen it starts. */
    public static MainActivity logIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginActivity login = start(LoginActivity.class, launch);
        type(login, R.id.edt_name, "A8001");
        type(login, R.id.edt_verfycode, "123456");
        tap(login, R.id.btn_login);
        return follow(login, MainActivity.class);
    }

    /** The intent that openIntent(cls, title) sends. */
    public static Intent screen(Class<?> cls, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", title);
    }

    /** In the picture dialog that a shows, takes a photo with the system's camera (an 80x60 picture). */
    public static void takePhoto(Activity a) {
        // Item 0 of the dialog is the camera choice, which the action check below confirms.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Without an output file, the camera returns its picture as a Bitmap in "data".
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)));
        settle();
    }

    /** The screen that a has started next, started in turn (it must be of class cls). */
    public static <T extends Activity> T follow(Activity a, Class<T> cls) {
        Intent intent = started(a);
        // Fails when a started some other screen.
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The screen that a has started next, as its intent (null if none). */
    public static Intent started(Activity a) {
        // Each call takes the next intent off the queue, so a second call returns the one after
        // it.
        return shadowOf(a).getNextStartedActivity();
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
