/*
 * Declares what an integration must supply: the game's calls for init, login, pay, exit and role
 * logging, the host activity's lifecycle callbacks, and a by-name invoke for extra functions.
 * isSurportFunc lets a caller check a function name before invoke. Results come back through the
 * listener interfaces passed in with each call.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * The adapter a platform or a tool implements; the SDK calls it for the game.
 */
public abstract class SsjjFNAdapter {

    public abstract boolean isSurportFunc(String func);

    /**
     * Results of the named function come back through listener.onCallback; what the boolean means
     * is up to the implementation.
     */
    public abstract boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener);

    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void logLoginFinish(String uid);

    /**
     * Login takes no listener of its own; success and failure are the methods of the
     * SsjjFNUserListener given to setUserListener.
     */
    public abstract void login(Activity activity);

    public abstract void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener);

    public abstract void setOauthData(Activity activity, String oauthData);

    public abstract void logout(Activity activity);

    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

    public abstract void showFloatBar(Activity activity);

    public abstract void hideFloatBar(Activity activity);

    public abstract void setUserListener(SsjjFNUserListener listener);

    /**
     * These lifecycle methods share their names with the host Activity's callbacks, which the host
     * forwards one by one.
     */
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void share(Activity activity);

    public abstract void switchUser(Activity activity);

    /**
     * The role and server logs take ids and levels as strings, and their argument order differs
     * among logEnterGame, logCreateRole and logSelectServer.
     */
    public abstract void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void logSelectServer(String serverId, String serverName, String roleId);

    public abstract void logRoleLevel(String roleId, String roleLevel);

    public abstract void showGameCenter(Activity activity);

    public abstract void showUserCenter(Activity activity);

    public abstract void showBBS(Activity activity);
}
