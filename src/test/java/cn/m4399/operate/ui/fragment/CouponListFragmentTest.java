/*
 * Tests the coupon list screen against a replacement coupon server. Each test sets the server URL
 * and the current game key, queues coupons with give or giveCountdown, and hosts the fragment in a
 * fresh activity with open. It then drives the main looper until the load, a toast or a view
 * change is seen. Checks go through the fragment's own fields (list view, refresh icon, tip and
 * back views, coupons) and through child views of the first visible row, found by resource name.
 */
package cn.m4399.operate.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.m4399.operate.core.OperateContext;
import cn.m4399.recharge.model.CouponManager;
import cn.m4399.recharge.utils.common.ResourceUtils;
import replacement.CouponServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponListFragmentTest {
    private CouponServer server;
    private FragmentActivity activity;
    private CouponListFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new CouponServer();
        CouponManager.serverUrl = server.url();
        // Coupons carry a game_key; game-a is the running game here and game-b is a different one.
        FNConfig4399Hezi.gameKey = "game-a";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one coupon record in which only the serial, game key and status vary; every coupon
     * shares the same expiry date, which the rows show.
     */
    private static JSONObject coupon(String serial, String gameKey, String status) throws JSONException {
        return new JSONObject().put("serial", serial).put("name", "Coupon " + serial).put("money", 5)
                .put("min", 10).put("max", 100).put("game_key", gameKey).put("status", status)
                .put("expire", "2030-01-31");
    }

    /** Hosts the fragment as the README shows, alone or above another fragment on the back stack. */
    private void open(boolean above) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CouponListFragment();
        if (above) {
            // commitNow puts a base fragment in place first, so the coupon fragment's back stack
            // entry sits above it and back pops instead of finishing.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment()).commitNow();
            // A transaction that calls addToBackStack cannot use commitNow, so it is committed and
            // then run at once with executePendingTransactions.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                    .addToBackStack(null).commit();
            activity.getSupportFragmentManager().executePendingTransactions();
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /**
     * Each round idles the main looper so callbacks posted by the load can run, then checks and
     * sleeps 5 ms; after about 5 seconds it fails with an AssertionError.
     */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private void awaitLoad() throws Exception {
        // The refresh icon spins while loading, so a cleared animation marks the load as finished.
        await(() -> fragment.refreshIcon.getAnimation() == null);
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View row0(String id) {
        // Looks inside the list's first visible child, not coupon 0, which differs once the list
        // has scrolled.
        return fragment.couponListView.getChildAt(0).findViewById(ResourceUtils.getId(id));
    }

    private String string(String name) {
        return ResourceUtils.getString(name);
    }

    @Test
    public void opensLoadsAndRefreshes() throws Exception {
        server.give(coupon("a", "game-a", "normal"));
        server.give(coupon("b", "game-a", "normal"));
        open(false);
        // Right after open the load is still running.
        assertNotNull(fragment.refreshIcon.getAnimation());
        awaitLoad();
        assertEquals(View.VISIBLE, fragment.couponListView.getVisibility());
        assertEquals(2, fragment.couponListView.getAdapter().getCount());
        assertEquals("Coupon a", ((TextView) row0("coupon_name")).getText().toString());

        fragment.refreshView.performClick();
        awaitToast(string("m4399_ope_coupon_upd_suc"));
        // Two list requests were made: the first load and the refresh.
        assertEquals(2, server.received.size());
    }

    @Test
    public void failedLoadShowsTipAndRefreshLoadsAgain() throws Exception {
        // A set listFailure makes the list request fail with that message, shown as a toast;
        // clearing it lets the next refresh succeed.
        server.listFailure = "Server busy";
        open(false);
        awaitToast("Server busy");
        assertEquals(View.VISIBLE, fragment.tipView.getVisibility());
        assertEquals(View.GONE, fragment.couponListView.getVisibility());

        server.listFailure = null;
        server.give(coupon("a", "game-a", "normal"));
        fragment.refreshView.performClick();
        await(() -> fragment.couponListView.getVisibility() == View.VISIBLE);
        assertEquals(1, fragment.couponListView.getAdapter().getCount());
    }

    @Test
    public void countdownCouponStandsFirstAndTicks() throws Exception {
        for (int i = 0; i < 20; i++) server.give(coupon("n" + i, "game-a", "normal"));
        // 90 seconds left and 1 in stock; this coupon is given after 20 normal ones, yet it must
        // stand first.
        server.giveCountdown(coupon("cd", "game-a", "normal"), 90, 1);
        open(false);
        awaitLoad();
        assertEquals("cd", fragment.coupons.get(0).getSerial());
        assertEquals(View.VISIBLE, row0("coupon_get_mask").getVisibility());
        // Before the first tick the row still shows its expiry date.
        assertEquals("Valid until 2030-01-31", ((TextView) row0("coupon_expire_date")).getText().toString());

        // One second of looper time is one tick, so 90 becomes 89.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CouponListFragment.formatCountdown(89), ((TextView) row0("coupon_expire_date")).getText().toString());

        // With the countdown row scrolled off screen, its ticks reach no other row.
        fragment.couponListView.setSelection(20);
        shadowOf(getMainLooper()).idle();
        // Confirms the list really scrolled, so row0 now belongs to another coupon.
        assertTrue(fragment.couponListView.getFirstVisiblePosition() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second the top row still shows its own expiry date and not a countdown.
        assertEquals("Valid until 2030-01-31", ((TextView) row0("coupon_expire_date")).getText().toString());
    }

    @Test
    public void claimSucceeds() throws Exception {
        // A countdown of 0 and a stock of 1 leave the coupon claimable at once.
        server.giveCountdown(coupon("cd", "game-a", "normal"), 0, 1);
        open(false);
        awaitLoad();
        row0("coupon_get_tv").performClick();
        awaitToast(server.claimedMessage);
        assertEquals(View.GONE, row0("coupon_get_mask").getVisibility());
        assertTrue(fragment.coupons.get(0).isReceived());
    }

    @Test
    public void claimWhenNoneLeftMarksTheRowAndOnlyRepeatsTheMessage() throws Exception {
        // A stock of 0, so the claim is answered with the server's empty message.
        server.giveCountdown(coupon("cd", "game-a", "normal"), 0, 0);
        open(false);
        awaitLoad();
        row0("coupon_get_tv").performClick();
        awaitToast(server.emptyMessage);
        assertEquals(View.GONE, row0("coupon_get_mask").getVisibility());
        assertEquals(View.GONE, row0("coupon_limit").getVisibility());
        TextView expire = (TextView) row0("coupon_expire_date");
        assertEquals(string("m4399_ope_draw_coupon_has_empty"), expire.getText().toString());
        assertEquals(activity.getResources().getColor(ResourceUtils.getColorId("m4399_ope_coupon_cannot_use")),
                expire.getCurrentTextColor());
        assertFalse(fragment.coupons.get(0).isReceived());

        // The second tap toasts again from local state; the request count must not change.
        int requests = server.received.size();
        // Reset so that the check sees this tap's toast and not the earlier one with the same
        // text.
        ShadowToast.reset();
        row0("coupon_get_tv").performClick();
        assertEquals(server.emptyMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.received.size());
    }

    /** The checks run in order normal, game, overdue, locked: the first that holds answers. */
    @Test
    public void tapsToastByTheFirstCheckThatHolds() throws Exception {
        // Rows keep the order given here. overdue-other toasts the game mismatch because the game
        // check comes before overdue, and locked shows no toast at all.
        server.give(coupon("normal-other", "game-b", "normal"));
        server.give(coupon("overdue-other", "game-b", "overdue"));
        server.give(coupon("overdue", "game-a", "overdue"));
        server.give(coupon("locked", "game-a", "locked"));
        open(false);
        awaitLoad();
        String[] expected = {string("m4399_ope_coupon_normal"), string("m4399_ope_coupon_game_diff"),
                string("m4399_ope_coupon_overdue"), null};
        for (int i = 0; i < expected.length; i++) {
            ShadowToast.reset();
            // The view passed is null, so only the position picks the coupon.
            fragment.couponListView.performItemClick(null, i, i);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backFinishesWhenAloneElsePops() throws Exception {
        open(false);
        fragment.backView.performClick();
        // Alone in the activity, the fragment finishes it on back.
        assertTrue(activity.isFinishing());

        open(true);
        // Popping must remove the observer that the fragment added to the shared observable, so
        // the count drops by one.
        int observers = OperateContext.getInstance().getObservable().countObservers();
        fragment.backView.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.isFinishing());
        assertFalse(fragment.isAdded());
        assertEquals(observers - 1, OperateContext.getInstance().getObservable().countObservers());
    }

    @Test
    public void formatCountdownPadsMinutesAndSeconds() {
        // No fragment is hosted here, so resources are set up by hand before the format string is
        // read.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        assertEquals("Ends in 00:00", CouponListFragment.formatCountdown(0));
        assertEquals("Ends in 00:59", CouponListFragment.formatCountdown(59));
        assertEquals("Ends in 01:05", CouponListFragment.formatCountdown(65));
        // Minutes are not capped at 59: 7500 s is 125 minutes and 0 seconds.
        assertEquals("Ends in 125:00", CouponListFragment.formatCountdown(7500));
    }
}
