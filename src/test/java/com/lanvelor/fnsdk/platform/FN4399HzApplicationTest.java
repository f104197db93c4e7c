/*
 * Checks, under Robolectric, that the application class keeps a static list of live activities and
 * logs its MultiDex install once. The first test builds two activities and destroys one to see it
 * leave the list. It then calls finishAllActivity on the survivor and checks that it is finishing
 * before its own destroy removes it. The second test counts matching lines under the fnsdk log
 * tag.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FN4399HzApplicationTest {

    @Test
    public void startedActivitiesAreListedUntilDestroyedAndFinishAllFinishesThem() {
        // The rest relies on Robolectric having built FN4399HzApplication as the application, so
        // its static list is the one being filled.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FN4399HzApplication);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(FN4399HzApplication.mActivities.contains(first.get()));
        assertTrue(FN4399HzApplication.mActivities.contains(second.get()));

        first.pause().stop().destroy();
        assertFalse(FN4399HzApplication.mActivities.contains(first.get()));

        second.pause().stop().restart().resume();
        FN4399HzApplication.finishAllActivity();
        // Finishing is checked on its own, before the destroy; removal from the list is checked
        // only after the lifecycle reaches destroy.
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        assertFalse(FN4399HzApplication.mActivities.contains(second.get()));
    }

    @Test
    public void multiDexIsInstalledWithTheApp() {
        int installs = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fnsdk")) {
            if (item.msg.equals("MultiDex install")) installs++;
        }
        // Exactly one match is required, not at least one, so an install that runs twice also
        // fails.
        assertEquals(1, installs);
    }
}
