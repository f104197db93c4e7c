/*
 * Drives the platform's special APIs through MainActivity.invoke and checks each callback's code,
 * message and params, together with the request that OperateCenter recorded. setUp starts the
 * local servers through AppStart.prepare and resets the static adapter, game key, splash flag,
 * recorded requests and supported pages. It also gives OperateCenter an account to sign in with.
 * tearDown releases analytics and stops the servers. Tests start the activity, optionally log in,
 * then call APIs one at a time through call, which insists on exactly one callback.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.operate.OperateAction;
import cn.m4399.operate.OperateCenter;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.egret.launcher.king4399.AppStart;
import org.egret.launcher.king4399.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The platform's special APIs through the start's invoke, against the box SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FNSpecialAdapter4399HeziTest {
    /**
     * Every listener callback in arrival order, as {code, data, params}; call clears it before
     * each invoke.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final SsjjFNListener listener = (code, data, params) -> calls.add(new Object[]{code, data, params});

    @Before
    public void setUp() throws Exception {
        AppStart.prepare();
        // mAdapter is static, so it is reset here; codeOneBeforeSetUpAndBeforeLogin expects it to
        // stay null when no game key is set.
        FN4399HzApplication.mAdapter = null;
        FNConfig4399Hezi.gameKey = "game-key-1";
        FNConfig4399Hezi.isUseNativeSplash = false;
        // Requests and supported pages are static lists, so clearing them lets lastRequest and the
        // emptiness checks see only this test's calls.
        OperateCenter.requests.clear();
        OperateAction.pages.clear();
        // The account that login hands out: uid u-7, nick Nick-7, state state-7, and the phone
        // number that bindPhone later reports.
        OperateCenter.giveAccount("u-7", "Nick-7", "state-7", "13800000007");
    }

    @After
    public void tearDown() {
        FNConfig4399Hezi.isUseNativeSplash = false;
        // Released before AppStart.stop shuts down the servers it was pointed at.
        MobileAnalytics.release();
        AppStart.stop();
    }

    /**
     * Builds MainActivity through create, start and resume; login signs in with the account last
     * given to OperateCenter.giveAccount.
     */
    private static MainActivity start(boolean login) {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (login) app.login();
        return app;
    }

    /** Invokes api with key/value params; the one callback as {code, message, params}. */
    private Object[] call(MainActivity app, String api, String... keyValues) {
        SsjjFNParams params = new SsjjFNParams();
        // keyValues are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        calls.clear();
        // invoke must claim the API and answer synchronously, since the callback count is checked
        // straight after.
        assertTrue(app.invoke(api, params, listener));
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private static String lastRequest() {
        // Throws on an empty list; each caller uses it only after a call that recorded a request.
        return OperateCenter.requests.get(OperateCenter.requests.size() - 1);
    }

    /**
     * Only code and message are compared; each test checks params where they matter.
     */
    private static void assertCall(int code, String message, Object[] call) {
        assertEquals(code, call[0]);
        assertEquals(message, call[1]);
    }

    @Test
    public void pagesAreAskedOfTheBoxSdk() {
        MainActivity app = start(false);
        // Each row is {API name, request OperateCenter should record, success message}.
        String[][] jobs = {{"4399hz_showGameForum", "showGameForum", "跳转成功"},
                {"4399hz_startGameBox", "startGameBox", "跳转成功"},
                {"4399hz_showGameCommentArea", "showGameCommentArea", "跳转成功"},
                {"4399hz_share", "share", "调用分享窗口成功"},
                {"4399hz_comment", "comment", "跳转游戏盒评论页面成功"}};
        for (String[] job : jobs) {
            assertCall(0, job[2], call(app, job[0]));
            assertEquals(job[1], lastRequest());
        }
    }

    @Test
    public void bindPhoneAndItsCheckGiveTheSdkAnswerInParams() {
        MainActivity app = start(true);
        Object[] check = call(app, "4399hz_checkBindPhoneState");
        assertEquals(0, check[0]);
        // Before binding, the call still answers 0, but its resultCode carries
        // OperateCenter.FAILED; the outer code only reports that the call went through.
        assertEquals(OperateCenter.FAILED, ((SsjjFNParams) check[2]).getObj("resultCode"));
        Object[] bind = call(app, "4399hz_bindPhone");
        assertEquals(0, bind[0]);
        assertEquals(0, ((SsjjFNParams) bind[2]).getObj("resultCode"));
        // The message carries the phone number given to giveAccount in setUp.
        assertEquals("bound 13800000007", ((SsjjFNParams) bind[2]).get("message"));
        assertEquals(0, ((SsjjFNParams) call(app, "4399hz_checkBindPhoneState")[2]).getObj("resultCode"));
    }

    @Test
    public void aBindingIsGoneAfterASignInToAnotherAccount() {
        MainActivity app = start(true);
        call(app, "4399hz_bindPhone");
        // The second account has no phone number, and signing in with it must drop the binding
        // made for u-7.
        OperateCenter.giveAccount("u-8", "Nick-8", "state-8", "");
        app.login();
        assertEquals(OperateCenter.FAILED, ((SsjjFNParams) call(app, "4399hz_checkBindPhoneState")[2]).getObj("resultCode"));
    }

    @Test
    public void loginGivesTheUserStateAndHandsTheUidToXmStat() {
        MainActivity app = start(true);
        Object[] state = call(app, "4399hz_getUserState");
        assertCall(0, "获取userState成功", state);
        assertEquals("state-7", ((SsjjFNParams) state[2]).get("userState"));
        // Logging in also hands the uid to FNXiamenStatManager, which is read here through its
        // singleton.
        assertEquals("u-7", FNXiamenStatManager.getInstance().getUid());
    }

    @Test
    public void nickNameUnderEitherNameInAnyCase() {
        MainActivity app = start(true);
        // The second name is the generic one in upper case, so both names and case-insensitive
        // matching are exercised.
        for (String api : new String[]{"4399hz_getNickName", "GETUSERNICKNAME"}) {
            Object[] nick = call(app, api);
            assertCall(0, "获取nickName成功", nick);
            assertEquals("Nick-7", ((SsjjFNParams) nick[2]).get("nickName"));
        }
    }

    @Test
    public void reportViolationSendsAllNineKeys() {
        MainActivity app = start(false);
        // The unknown key other is dropped, and all nine recognised keys are sent, each empty when
        // absent; the recorded request lists them in key order.
        assertCall(0, "调用举报窗口成功", call(app, "4399hz_reportViolation", "g_uid", "u1", "g_content", "spam", "other", "x"));
        assertEquals("reportViolation{contact=, g_cname=, g_content=spam, g_gname=, g_rid=, g_role=, g_sid=, g_tid=, g_uid=u1}",
                lastRequest());
    }

    @Test
    public void wechatAndWeiboFollowTheSdkAnswer() {
        MainActivity app = start(false);
        assertCall(0, "跳转成功", call(app, "4399hz_startWechat", "groupName", "grp"));
        assertEquals("wechat:grp", lastRequest());
        assertCall(0, "跳转成功", call(app, "4399hz_startWeibo", "weiboUid", "123"));
        assertEquals("weibo:123", lastRequest());
        // A missing weiboUid or an empty groupName gives code 1, with the code the SDK answered
        // placed in the message.
        assertCall(1, "跳转失败, code = 1", call(app, "4399hz_startWeibo"));
        assertCall(1, "跳转失败, code = 1", call(app, "4399hz_startWechat", "groupName", ""));
    }

    @Test
    public void performRunsOnlyAfterSupportAnswersZero() {
        // Only gift is marked supported, so perform for news is refused and no request at all is
        // recorded.
        OperateAction.pages.add("gift");
        MainActivity app = start(false);
        assertCall(1, "跳转失败, code = 1", call(app, "4399hz_perform", "key", "news"));
        assertTrue(OperateCenter.requests.isEmpty());
        assertCall(0, "跳转成功", call(app, "4399hz_perform", "key", "gift"));
        assertEquals("perform:gift", lastRequest());
    }

    @Test
    public void unknownApiReachesNoHandler() {
        MainActivity app = start(true);
        // An unsupported name is refused by isSurportApi and by invoke, with no callback; the
        // request list then holds only the login made by start.
        assertFalse(new FNSpecialAdapter4399Hezi().isSurportApi("4399hz_unknown"));
        assertFalse(app.invoke("4399hz_unknown", new SsjjFNParams(), listener));
        assertTrue(calls.isEmpty());
        assertEquals("[login]", OperateCenter.requests.toString());
    }

    @Test
    public void nativeSplashOpensAndClosesAfterTwoSeconds() {
        FNConfig4399Hezi.isUseNativeSplash = true;
        // With the native splash flag on, starting MainActivity opens FNSplashActivity for result
        // with request code 4399.
        ShadowActivity.IntentForResult splash = shadowOf(start(false)).getNextStartedActivityForResult();
        assertEquals(4399, splash.requestCode);
        assertEquals(FNSplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        // The splash is built from a copy of the captured intent and is finishing once the main
        // looper has run 2000 ms.
        FNSplashActivity shown = Robolectric.buildActivity(FNSplashActivity.class, new Intent(splash.intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void isSurportApiIgnoresCase() {
        FNSpecialAdapter4399Hezi special = new FNSpecialAdapter4399Hezi();
        assertTrue(special.isSurportApi("4399HZ_SHOWGAMEFORUM"));
        assertTrue(special.isSurportApi("getusernickname"));
        assertFalse(special.isSurportApi("4399hz_showGameForums"));
        // null is answered with false rather than an exception.
        assertFalse(special.isSurportApi(null));
    }

    @Test
    public void codeOneBeforeSetUpAndBeforeLogin() {
        // An empty game key leaves the adapter unset, so user APIs answer code 1 with the
        // not-initialized message even after login.
        FNConfig4399Hezi.gameKey = "";
        MainActivity app = start(true);
        assertNull(FN4399HzApplication.mAdapter);
        assertCall(1, "FNSDK未初始化", call(app, "4399hz_getUserState"));
        assertCall(1, "FNSDK未初始化", call(app, "4399hz_getNickName"));

        FNConfig4399Hezi.gameKey = "game-key-1";
        // With the adapter set up but no login, each API instead reports that its own value is
        // empty.
        app = start(false);
        assertCall(1, "userState为空", call(app, "4399hz_getUserState"));
        assertCall(1, "nickName为空", call(app, "4399hz_getNickName"));
    }
}
