package com.obnofen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obnofen.knightclub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownLayoutTest {

    @Test
    public void countsDownToItsEndListener() {
        CountDownLayout layout = new CountDownLayout(RuntimeEnvironment.getApplication());
        final boolean[] ended = {false};
        layout.setEndListener(() -> ended[0] = true);
        layout.setTime(3 * 3600_000L + 5000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("03", ((TextView) layout.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("03", ((TextView) layout.findViewById(R.id.tv_seconds)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertTrue(ended[0]);
        assertEquals("00", ((TextView) layout.findViewById(R.id.tv_hour)).getText().toString());
    }

    @Test
    public void stopsWhenItsScreenCloses() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CountDownLayout layout = new CountDownLayout(screen.get());
        screen.get().setContentView(layout);
        final boolean[] ended = {false};
        layout.setEndListener(() -> ended[0] = true);
        layout.setTime(5000, true);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ended[0]);
    }
}
