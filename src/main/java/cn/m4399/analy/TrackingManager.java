package cn.m4399.analy;

public class TrackingManager {
  public DebugTracker debugTracker;

  /**
   * The tracker is registered for callbacks only in debug mode. stopSession unregisters whenever a
   * tracker exists.
   */
  public void startSession() {
    debugTracker = new DebugTracker();
    if (UserInfoStore.isDebug()) {
      CallbackRegistry.register(debugTracker);
    }
  }

  public void stopSession() {
    DebugTracker debugTracker = this.debugTracker;
    if (debugTracker != null) {
      CallbackRegistry.unregister(debugTracker);
    }
  }

  public void trackEvent(String event) {
    TrackEvent.create(event).send();
  }
}
