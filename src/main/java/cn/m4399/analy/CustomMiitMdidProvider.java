/*
 * Holds the identifiers set by the app and a queue of fetch callbacks. Both fields are guarded by
 * this object's lock. A fetch sees either the current identifiers or joins the queue, and the next
 * non-null set drains the queue.
 */
package cn.m4399.analy;

import cn.m4399.analy.api.AnalyticsMiitMdid;

import java.util.ArrayList;
import java.util.List;

/**
 * The identifiers the app hands in (MobileAnalytics.setAnalyticsMiitMdid). A fetch made before
 * they come waits for them.
 */
public class CustomMiitMdidProvider implements MiitMdidFetcher {
  private AnalyticsMiitMdid miitMdid;
  private final List<MiitMdidCallback> waiting = new ArrayList<>();

  public void setMiitMdid(AnalyticsMiitMdid miitMdid) {
    List<MiitMdidCallback> callbacks;
    synchronized (this) {
      this.miitMdid = miitMdid;
      // Setting null clears the identifiers, so later fetches wait again; callbacks already queued
      // stay queued.
      if (miitMdid == null) {
        return;
      }
      callbacks = new ArrayList<>(waiting);
      waiting.clear();
    }
    // The callbacks run after the lock is released, so nothing runs under it.
    for (MiitMdidCallback callback : callbacks) {
      callback.onResult(miitMdid);
    }
  }

  @Override
  public void fetchOaid(android.content.Context context, MiitMdidCallback callback) {
    AnalyticsMiitMdid known;
    synchronized (this) {
      known = miitMdid;
      if (known == null) {
        waiting.add(callback);
        return;
      }
    }
    callback.onResult(known);
  }
}
