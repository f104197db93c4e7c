/*
 * Checks FNSplashActivity under Robolectric with a plain Application, so none of the app's own
 * startup runs. Each test sets the orientation through a resource qualifier. It then compares the
 * resource id that the splash ImageView's drawable was created from with the drawable looked up by
 * name. The portrait test also checks that back is consumed and that the activity closes after two
 * seconds.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FNSplashActivityTest {

    private static int shownImage(FNSplashActivity activity) {
        ImageView image = activity.findViewById(activity.getResources()
                .getIdentifier("fn_splash_image", "id", activity.getPackageName()));
        // Robolectric's drawable shadow records the resource id the drawable came from, so no
        // pixel comparison is needed.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a missing drawable fails here, naming
        // it, rather than later as a mismatch.
        assertTrue(name + " ships with the app", id != 0);
        return id;
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitShowsThePortraitImageIgnoresBackAndClosesAfterTwoSeconds() {
        FNSplashActivity activity = Robolectric.buildActivity(FNSplashActivity.class).setup().get();
        assertEquals(drawable("fn_splash_port"), shownImage(activity));

        // onKeyDown returns true for back, consuming the key so the splash does not close early.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 1900 ms is still short of the two-second delay; the further 200 ms takes the total to
        // 2100 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheLandscapeImage() {
        assertEquals(drawable("fn_splash_land"), shownImage(Robolectric.buildActivity(FNSplashActivity.class).setup().get()));
    }
}
