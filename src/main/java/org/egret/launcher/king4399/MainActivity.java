/*
 * The launch activity: it shows the app's label, runs the privacy check, and starts the SDK once
 * the check lets the launch go on. onInitContinue logs the compliance event when the entry asks
 * for it, then runs startSdk on the UI thread. startSdk sets up the platform adapter (its user
 * listener first), the special adapter that shares it, the stat tool and the OAID provider.
 * invoke, login and the log methods route game calls to those objects. Before startSdk has run,
 * mTools is empty, so invoke only reaches the special adapter and the log methods do nothing.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.oaidProvider.IImeiOaidCallback;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;
import com.lanvelor.fnsdk.platform.FNAdapter4399Hezi;
import com.lanvelor.fnsdk.platform.FNSpecialAdapter4399Hezi;
import com.lanvelor.fnsdk.tool.oaid.PluginImeiOaidProviderImpl;
import com.lanvelor.fnsdk.tool.privacy_policy.HookUtil;
import com.lanvelor.fnsdk.tool.xm_stat.FNToolAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launch screen: shows the app's name and sets the SDK parts going, as the game would.
 */
public class MainActivity extends Activity implements PrivacyTipDialogManager.UserPrivacyResultCallback {
    /**
     * Filled only in startSdk; invoke and the log methods walk it in order of adding.
     */
    private final List<SsjjFNAdapter> mTools = new ArrayList<SsjjFNAdapter>();
    private final FNAdapter4399Hezi mPlatform = new FNAdapter4399Hezi();
    /**
     * Given mPlatform in startSdk, so its special APIs work on the same platform instance that
     * logs in.
     */
    private final FNSpecialAdapter4399Hezi mSpecial = new FNSpecialAdapter4399Hezi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        // The label from the manifest's application info.
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(name);
        // Without consent FNApplication's hook runs the privacy check on this activity; else it runs here.
        if (!HookUtil.isHooked(this)) {
            // The activity is its own result callback, so the check's answer comes back to
            // onInitContinue.
            new PrivacyTipDialogManager().checkIsShowUserPrivacyTip(this, this);
        }
    }

    /** The privacy check lets the launch go on (a reject ends the app): the compliance report, then the SDK. */
    @Override
    public void onInitContinue(int state, UerPrivacyEntry entry, String popTypes) {
        // The compliance event carries the popTypes string the check passed in.
        if (entry.isReportHeguiCheck) {
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_CHECK, popTypes);
        }
        // runOnUiThread runs the code at once when already on the UI thread, otherwise it posts
        // it, so startSdk always runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSdk();
            }
        });
    }

    private void startSdk() {
        FNInfo.init(this);
        ChannelEnv.init(this);

        // Set before init and before any login, so a successful login always reaches
        // logLoginFinish.
        mPlatform.setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNParams user) {
                // The platform's uid is fanned out to every tool added so far.
                logLoginFinish(user.get("uid"));
            }

            @Override
            public void onLoginFailed(String msg) {
                LogUtil.i("login failed: " + msg);
            }
        });
        mPlatform.init(this, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                LogUtil.i("platform set up");
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.i("platform set-up failed: " + msg);
            }
        });
        // Initialised after mPlatform.init has been called, not after its setup succeeds, which
        // answers asynchronously.
        mSpecial.init(this, mPlatform);

        FNToolAdapter xmStat = new FNToolAdapter();
        mTools.add(xmStat);
        // No init listener is passed to the stat tool.
        xmStat.init(this, null);

        PluginImeiOaidProviderImpl oaidProvider = new PluginImeiOaidProviderImpl();
        oaidProvider.init(this);
        oaidProvider.getImeiOaid(this, new IImeiOaidCallback() {
            @Override
            public void onSucceed(String msg, HashMap<String, String> params) {
                // ChannelEnv.oaid is written before notifyOaid, which reads it back into the
                // event.
                ChannelEnv.oaid = params.get("oaid");
                notifyOaid("1", msg);
            }

            @Override
            public void onfaild(String msg) {
                notifyOaid("0", msg);
            }
        });
    }

    /**
     * state is "1" on success and "0" on failure; msg goes out as eventData either way.
     */
    private void notifyOaid(String state, String msg) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("eventName", "oaid");
        params.put("eventState", state);
        params.put("eventData", msg);
        // The oaid key is added only for state "1", so listeners see it only after a successful
        // fetch.
        if ("1".equals(state)) {
            params.put("oaid", ChannelEnv.oaid);
        }
        FNEventManager.getInstance().notifyAll("oaid", params);
    }

    /**
     * A game's call by name: the platform's special APIs first, then the first tool that supports
     * it; false when none does.
     */
    public boolean invoke(String func, SsjjFNParams params, SsjjFNListener listener) {
        if (mSpecial.isSurportApi(func)) {
            // Once the special adapter claims a name, the call counts as handled whatever it does,
            // and the tools are not asked.
            mSpecial.invoke(this, func, params, listener);
            return true;
        }
        for (SsjjFNAdapter tool : mTools) {
            if (tool.isSurportFunc(func)) {
                // Only the first tool that supports the name is called, and its own answer is
                // returned; later tools are skipped.
                return tool.invoke(this, func, params, listener);
            }
        }
        return false;
    }

    public void login() {
        mPlatform.login(this);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        for (SsjjFNAdapter tool : mTools) {
            tool.logCreateRole(roleId, roleName, serverId, serverName);
        }
    }

    public void logLoginFinish(String uid) {
        for (SsjjFNAdapter tool : mTools) {
            tool.logLoginFinish(uid);
        }
    }
}
