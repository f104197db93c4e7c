package com.lanvelor.fnsdk.tool.privacy_policy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;

import java.lang.ref.WeakReference;

/**
 * Brings the privacy check onto the launch activity, the first activity created after the hook:
 * as that activity is created, PrivacyTipDialogManager.checkIsShowUserPrivacyTip runs on it and
 * answers it, where it is a UserPrivacyResultCallback. The hook goes once it has fired.
 */
public class HookUtil {
    private static WeakReference<Activity> sHookedActivity = new WeakReference<Activity>(null);

    /**
     * Called from attachBaseContext. Where the process's Application is not current yet (on a
     * device it becomes so after attachBaseContext returns), the hook is set up at the front of the
     * main queue: after the Application's creation and before the launch activity's.
     */
    public static void hookLaunchActivity(final Context base) {
        Application app = currentApplication();
        if (app != null) {
            hook(app);
            return;
        }
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                hook((Application) base.getApplicationContext());
            }
        });
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the hook ran the privacy check on this activity, so it must not run it again. */
    public static boolean isHooked(Activity activity) {
        return activity != null && sHookedActivity.get() == activity;
    }

    private static void hook(final Application application) {
        LogUtil.i("privacy hook on the launch activity");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                application.unregisterActivityLifecycleCallbacks(this);
                sHookedActivity = new WeakReference<Activity>(activity);
                new PrivacyTipDialogManager().checkIsShowUserPrivacyTip(activity,
                        activity instanceof PrivacyTipDialogManager.UserPrivacyResultCallback
                                ? (PrivacyTipDialogManager.UserPrivacyResultCallback) activity : null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
