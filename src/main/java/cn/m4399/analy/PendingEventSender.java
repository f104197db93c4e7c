package cn.m4399.analy;

/**
 * Sends at once what an earlier run left in the storage.
 */
public class PendingEventSender {
  public void send() {
    EventStorage storage = EventStorage.current();
    if (storage != null && storage.count() > 0) {
      AnalyticsManager.getInstance().flush();
    }
  }
}
