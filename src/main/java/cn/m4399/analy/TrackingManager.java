package cn.m4399.analy;

public class TrackingManager {
  public DebugTracker session;

  /**
   * The tracker is registered for callbacks only in debug mode. stopSession unregisters whenever a
   * session exists.
   */
  public void startSession() {
    session = new DebugTracker();
    if (UserInfoStore.isDebug()) {
      CallbackRegistry.register(session);
    }
  }

  public void stopSession() {
    DebugTracker session = this.session;
    if (session != null) {
      CallbackRegistry.unregister(session);
    }
  }

  public void trackEvent(String event) {
    TrackEvent.create(event).send();
  }
}
