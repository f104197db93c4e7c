package cn.m4399.analy;

import cn.m4399.analy.model.bean.AnalyEventModel;

/**
 * An event the SDK sends of itself (the app's start and end).
 */
public class TrackEvent {
  public final AnalyEventModel model;

  public TrackEvent(String event) {
    model = new AnalyEventModel(event);
  }

  public static TrackEvent create(String event) {
    return new TrackEvent(event);
  }

  public void send() {
    model.makeClientTimestamp();
    AnalyticsManager.getInstance().track(model);
  }
}
