/*
 * Counts started activities: a start raises the count, a stop lowers it, and the events fire on
 * the moves from 0 to 1 and from 1 to 0. report registers this instance with the application,
 * first unregistering whichever instance reported before it, so a single counter is live at a
 * time.
 */
package cn.m4399.analy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

/**
 * Follows the activities' lifecycle: with auto trace on, the first activity started sends the
 * app's start event and the last one stopped its end event. The activities given to
 * addAutoTraceIgnoredActivity don't count.
 */
public class InitReporter implements Application.ActivityLifecycleCallbacks {
  private static Application registeredApp;
  private static InitReporter registered;
  private int started;

  public void report() {
    // The stored context must be the Application itself; any other context throws
    // ClassCastException.
    Application app = (Application) UserInfoStore.getContext();
    synchronized (InitReporter.class) {
      // A new report replaces the old counter. The new one starts at zero even when activities are
      // already started.
      if (registered != null) {
        registeredApp.unregisterActivityLifecycleCallbacks(registered);
      }
      registeredApp = app;
      registered = this;
    }
    app.registerActivityLifecycleCallbacks(this);
  }

  private static boolean ignored(Activity activity) {
    List<Integer> ignored = AnalyticsManager.getInstance().getIgnoredActivities();
    // The list holds class hash codes, so the comparison uses the activity class's hashCode.
    return ignored != null && ignored.contains(activity.getClass().hashCode());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // The count rises even with auto trace off, because isAutoTrace is checked last. Turning
    // tracing on later therefore starts from a correct count.
    if (!ignored(activity) && started++ == 0 && UserInfoStore.isAutoTrace()) {
      AnalyticsManager.getInstance().trackEvent(AppEvents.getAppStartEvent());
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // The started > 0 check keeps a stop of an activity started before report from driving the
    // count below zero.
    if (!ignored(activity) && started > 0 && --started == 0 && UserInfoStore.isAutoTrace()) {
      AnalyticsManager.getInstance().trackEvent(AppEvents.getAppEndEvent());
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
