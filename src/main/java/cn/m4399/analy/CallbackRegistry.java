/*
 * Keeps a static set of callbacks and passes each record given to notify to every one of them in
 * turn, on the caller's thread.
 */
package cn.m4399.analy;

import cn.m4399.analy.model.bean.BaseAnalyModel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells every registered callback of each record the dispatcher takes.
 */
public class CallbackRegistry {
  public interface Callback {
    void onEvent(BaseAnalyModel model);
  }

  /**
   * Copy-on-write, so notify can iterate while another thread registers or unregisters.
   * Registering the same callback twice keeps a single entry.
   */
  private static final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

  public static void register(Callback callback) {
    callbacks.add(callback);
  }

  public static void unregister(Callback callback) {
    callbacks.remove(callback);
  }

  public static void notify(BaseAnalyModel model) {
    // An exception from one callback ends the loop and reaches the caller of notify, so the
    // callbacks after it are skipped.
    for (Callback callback : callbacks) {
      callback.onEvent(model);
    }
  }
}
