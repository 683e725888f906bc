package com.obnofen.knightclub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Starts the app from the command line (not a test: surefire's *Test pattern skips it):
 *   mvn -q test -Dtest=LaunchApp
 * It starts the stand-in back-end, points the app's server setting at it, starts the launcher
 * activity that the manifest declares, logs in there as the seed member A8001 (password 123456) as a
 * person would, and prints the view tree of the screen the login opens and writes launch.png of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("=== stand-in back-end at " + server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so a change of launcher is followed.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        AppTest.settle();
        System.out.println("=== " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
        AppTest.type(activity, R.id.edt_name, "A8001");
        AppTest.type(activity, R.id.edt_verfycode, "123456");
        AppTest.tap(activity, R.id.btn_login);
        Intent next = AppTest.started(activity);
        // Whatever screen the login starts is opened; unlike follow, its class is not checked.
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        AppTest.settle();
        View root = activity.getWindow().getDecorView();
        // 360dp × 640dp at xhdpi (2×) is 720 × 1280 px, matching the @Config qualifiers.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("=== " + activity.getClass().getName());
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The launch.path system property overrides the output file.
        File out = new File(System.getProperty("launch.path", "launch.png"));
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("=== screen written to " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = "";
        // Views without an id have -1, and ids from resources are positive.
        if (v.getId() > 0) {
            // Ids generated at run time have no resource entry; those throw here and are printed
            // without a name.
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // "(hidden)" covers both INVISIBLE and GONE.
        System.out.println(indent + v.getClass().getSimpleName() + id + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
