/*
 * Builds the per-session modules. Event storage is always opened; only when no namespace is set
 * does it go on to create the A/B test manager (if A/B testing is on in UserInfoStore), send
 * pending events and send an init report. A/B test calls are forwarded only while an AbTestManager
 * exists; otherwise they do nothing or return the default.
 */
package cn.m4399.analy;

import android.content.Context;

import cn.m4399.analy.spi.OnABTestReceiveListener;

public class ModuleManager {
  public EventStorage storage;
  public AbTestManager abTestManager;

  public void initialize(Context context) {
    // storage init
    storage = new EventStorage();
    // release undoes this step by closing the storage and then unregistering it.
    CallbackRegistry.register(storage);
    storage.open(context);

    // With a namespace set, initialization stops after storage, so there is no A/B test manager,
    // no pending-event send and no init report.
    if (!AppEvents.isNamespaceEmpty()) {
      return;
    }

    if (UserInfoStore.isABTest()) {
      // AB test manager init
      abTestManager = new AbTestManager();
      abTestManager.init(context);
    }

    new PendingEventSender().send();
    new ReportScheduler().start();
  }

  public void release() {
    if (storage != null) {
      storage.close();
      CallbackRegistry.unregister(storage);
    }
    // Clearing the reference makes every A/B call fall back to doing nothing or returning the
    // default until the next initialize.
    abTestManager = null;
  }

  public <T> void fetchAbTest(String key, T defaultValue, int timeoutMillis,
                              OnABTestReceiveListener<T> listener) {
    if (abTestManager != null) {
      this.abTestManager.fetchAbTest(key, defaultValue, timeoutMillis, listener);
    }
  }

  public <T> void fetchAbTest(String key, T defaultValue,
                              OnABTestReceiveListener<T> listener) {
    if (abTestManager != null) {
      this.abTestManager.fetchAbTest(key, defaultValue, listener);
    }
  }

  public <T> void requestAbTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
    if (abTestManager != null) {
      this.abTestManager.requestAbTest(key, defaultValue, listener);
    }
  }

  public <T> void requestAbTest(String key, T defaultValue, int timeoutMillis,
                                OnABTestReceiveListener<T> listener) {
    if (abTestManager != null) {
      this.abTestManager.requestAbTest(key, defaultValue, timeoutMillis, listener);
    }
  }

  /**
   * For example, before initialize or with A/B testing off, getAbTest("k", 3) returns 3.
   */
  public <T> T getAbTest(String key, T defaultValue) {
    if (abTestManager != null) {
      return abTestManager.getAbTest(key, defaultValue);
    }
    return defaultValue;
  }
}
