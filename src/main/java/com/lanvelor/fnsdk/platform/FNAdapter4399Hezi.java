/*
 * Connects the game-facing adapter calls to the box SDK's OperateCenter singleton. init copies the
 * static FNConfig4399Hezi settings into an OperateCenter config and calls setup. Only a setup
 * result of 0 registers this adapter as FN4399HzApplication.mAdapter. login reports through the
 * listener stored by setUserListener, so that listener has to be set before a login answers.
 * getUserState and getNickName read the SDK's current user each time they are called.
 * isSurportFunc answers false for every name, so a caller that routes calls by name never reaches
 * invoke here.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateCenter;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * The box platform's adapter.
 */
public class FNAdapter4399Hezi extends SsjjFNAdapter {

    /**
     * Request code for the native splash activity; the splash's result comes back to the host
     * activity under this code.
     */
    private static final int SPLASH_REQUEST_CODE = 4399;

    /**
     * Written by setUserListener and read only when a login answers; while it is null, login
     * results are logged and dropped.
     */
    private SsjjFNUserListener mUserListener;

    @Override
    public boolean isSurportFunc(String func) {
        return false;
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // Does nothing and reports the call as not handled, whatever the name.
        return false;
    }

    /**
     * Sets up the box SDK; once it answers 0 this adapter is FN4399HzApplication.mAdapter.
     */
    @Override
    public void init(Activity activity, final SsjjFNInitListener listener) {
        LogUtil.i("platform: init -> " + FNConfig4399Hezi.fn_platformTag + " " + FNConfig4399Hezi.VERSION);
        // The settings are read once, at this call, so later changes to FNConfig4399Hezi fields
        // don't reach a setup that has already run.
        OperateCenter.Config config = new OperateCenter.Config();
        config.gameKey = FNConfig4399Hezi.gameKey;
        config.debugEnabled = FNConfig4399Hezi.debugEnabled;
        config.orientation = FNConfig4399Hezi.orientation;
        config.popWinPosition = FNConfig4399Hezi.popWinPosition;
        config.popLogoStyle = FNConfig4399Hezi.popLogoStyle;
        config.supportExcess = FNConfig4399Hezi.supportExcess;
        config.compatNotch = FNConfig4399Hezi.compatNotch;
        // Setup answers through this callback, possibly after init has returned; the init listener
        // hears only through it.
        OperateCenter.getInstance().setup(activity, config, new OpeResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                LogUtil.i("platform: setup resultCode = " + resultCode + ", message = " + message);
                // Only result 0 counts as success; every other code, message included, goes to
                // onFailed.
                if (resultCode == 0) {
                    // Registered only on success, so FN4399HzApplication.mAdapter stays as it was
                    // after a failed setup.
                    FN4399HzApplication.mAdapter = FNAdapter4399Hezi.this;
                    if (listener != null) listener.onSucceed();
                } else if (listener != null) {
                    listener.onFailed(message);
                }
            }
        });
        // The splash is launched straight after setup is requested, without waiting for setup's
        // answer.
        if (FNConfig4399Hezi.isUseNativeSplash) {
            activity.startActivityForResult(new Intent(activity, FNSplashActivity.class), SPLASH_REQUEST_CODE);
        }
    }

    /**
     * Signs in through the box SDK; the user listener gets the user's uid and name, or the message.
     */
    @Override
    public void login(Activity activity) {
        OperateCenter.getInstance().login(activity, new OpeResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                LogUtil.i("platform: login resultCode = " + resultCode + ", message = " + message);
                // The current user is read whatever the result code, so a code of 0 with no
                // signed-in user is still reported as a failure.
                OperateCenter.User user = OperateCenter.getInstance().getCurrentUser();
                // Checked inside the callback, not at login time, so a listener set while the
                // login is running still gets its result.
                if (mUserListener == null) {
                    return;
                }
                // Success needs both code 0 and a user; uid and name are copied into the params
                // under those keys.
                if (resultCode == 0 && user != null) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("uid", user.uid);
                    params.put("name", user.name);
                    mUserListener.onLoginSucceed(params);
                } else {
                    mUserListener.onLoginFailed(message);
                }
            }
        });
    }

    /** The signed-in user's state, null before a login. */
    public String getUserState() {
        OperateCenter.User user = OperateCenter.getInstance().getCurrentUser();
        // Read fresh each call, so it follows the SDK's current user, including after a sign-in
        // made elsewhere.
        return user == null ? null : user.state;
    }

    /** The signed-in user's nickname, null before a login. */
    public String getNickName() {
        OperateCenter.User user = OperateCenter.getInstance().getCurrentUser();
        return user == null ? null : user.name;
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        // Replaces any earlier listener; only the latest one receives later login results.
        mUserListener = listener;
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
    }

    @Override
    public void logLoginFinish(String uid) {
    }

    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    @Override
    public void setOauthData(Activity activity, String oauthData) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
    }

    @Override
    public void showFloatBar(Activity activity) {
    }

    @Override
    public void hideFloatBar(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void share(Activity activity) {
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void logSelectServer(String serverId, String serverName, String roleId) {
    }

    @Override
    public void logRoleLevel(String roleId, String roleLevel) {
    }

    @Override
    public void showGameCenter(Activity activity) {
    }

    @Override
    public void showUserCenter(Activity activity) {
    }

    @Override
    public void showBBS(Activity activity) {
    }
}
