/*
 * Process-wide facade of the analytics library: one instance, created through a holder class, owns
 * an AnalyticsService, a ModuleManager and a TrackingManager, and it forwards every public call to
 * one of them. initialize first runs release and then sets up the service, the modules and the
 * session tracker in that order; release tears the same parts down in reverse. Calls are not
 * checked against initialized here. The service ignores most of them while it is disabled, and A/B
 * test calls do nothing until the module manager has built its A/B test manager.
 */
package cn.m4399.analy;

import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.model.bean.BaseAnalyModel;
import cn.m4399.analy.spi.OnABTestReceiveListener;

import java.util.List;

public final class AnalyticsManager {

  /**
   * Returns the instance held by SingletonHolder. The JVM creates it when the holder class is
   * first used, so no locking is needed here.
   */
  public static AnalyticsManager getInstance() {
    return SingletonHolder.get();
  }

  public static String getVersion() {
    return "1.13.5+173";
  }

  /**
   * Volatile so that isInitialized, which is not synchronized, sees the value written inside the
   * synchronized initialize and release.
   */
  public volatile boolean initialized;
  public final AnalyticsService service;
  public final ModuleManager moduleManager;
  public final TrackingManager tracker;

  public static class SingletonHolder {
    public static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager get() {
      return instance;
    }
  }

  /**
   * Builds the three parts but starts nothing. The service stays disabled and tracking stays off
   * until initialize runs.
   */
  public AnalyticsManager() {
    // Initialize the basic services
    service = new AnalyticsService();
    // Initialize modules
    moduleManager = new ModuleManager();
    tracker = new TrackingManager();
    initialized = false;
  }

  /**
   * Re-initializing is allowed, because release first stops any earlier session, module storage
   * and dispatcher. If setup throws, for example on a validation failure, the exception
   * propagates, initialized stays false, and the modules and tracking are not started.
   */
  public synchronized void initialize(MobileAnalytics.Initializer initializer) throws Exception {
    release();
    service.setup(initializer);
    moduleManager.initialize(initializer.getAppContext());
    // Runs after service setup, which is where UserInfoStore is initialized; startSession reads
    // its debug flag from there.
    tracker.startSession();
    initialized = true;
  }

  /**
   * Marks the manager uninitialized first, so isInitialized reports false while the parts are torn
   * down. It also works before the first initialize, because stopSession, ModuleManager.release
   * and disable each check for null.
   */
  public synchronized void release() {
    initialized = false;
    tracker.stopSession();
    moduleManager.release();
    service.disable();
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void setAppEnv(String appEnv) {
    service.setAppEnv(appEnv);
  }

  public void setUserAgent(String userAgent) {
    service.setUserAgent(userAgent);
  }

  public void setUid(String uid) {
    service.setUid(uid);
  }

  public void setVid(String vid) {
    service.setVid(vid);
  }

  public void setVisitorId(String visitorId) {
    service.setVisitorId(visitorId);
  }

  public void setDeviceId(String deviceId) {
    service.setDeviceId(deviceId);
  }

  public void setChannel(String channel) {
    service.setChannel(channel);
  }

  /**
   * A/B test calls do nothing, and getAbTest returns defaultValue, unless initialize created an
   * AbTestManager.
   */
  public <T> void fetchAbTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
    this.moduleManager.fetchAbTest(key, defaultValue, listener);
  }

  public <T> void fetchAbTest(String key, T defaultValue, int timeoutMillis,
                              OnABTestReceiveListener<T> listener) {
    this.moduleManager.fetchAbTest(key, defaultValue, timeoutMillis, listener);
  }

  public <T> void requestAbTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
    moduleManager.requestAbTest(key, defaultValue, listener);
  }

  public <T> void requestAbTest(String key, T defaultValue, int timeoutMillis,
                                OnABTestReceiveListener<T> listener) {
    moduleManager.requestAbTest(key, defaultValue, timeoutMillis, listener);
  }

  public <T> T getAbTest(String key, T defaultValue) {
    return moduleManager.getAbTest(key, defaultValue);
  }

  public void setCustomEventUrl(String customEventUrl) {
    service.setCustomEventUrl(customEventUrl);
  }
  
  /**
   * Goes straight to the tracker without checking initialized.
   */
  public void trackEvent(String event) {
    tracker.trackEvent(event);
  }

  /**
   * The service drops the model while it is disabled.
   */
  public void track(BaseAnalyModel model) {
    service.track(model);
  }

  public void flush() {
    service.flush();
  }

  public void setMiitMdid(AnalyticsMiitMdid miitMdid) {
    service.setMiitMdid(miitMdid);
  }

  public void updateParams(List<KeyValuePair> pairs) {
    service.updateParams(pairs);
  }

  public void addEvents(List<EventEntry> eventList) {
    service.addEvents(eventList);
  }

  public EventProperties getProperties() {
    return service.getProperties();
  }

  public String getPropertiesJson() {
    return service.getPropertiesJson();
  }

  public String encodeProperties(List<String> keys) {
    return service.encodeProperties(keys);
  }

  public String getFilteredProperties(List<String> keys) {
    return service.getFilteredProperties(keys);
  }

  public String getState() {
    return service.getState();
  }

  public void setState(String state) {
    service.setState(state);
  }

  public void addListener(AnalyticsService.ResultListener listener) {
    service.addListener(listener);
  }

  public void removeListener(AnalyticsService.ResultListener listener) {
    service.removeListener(listener);
  }

  public List<Integer> getIgnoredActivities() {
    return service.getIgnoredActivities();
  }

  public String getEncodedProperties() {
    return service.getEncodedProperties();
  }
}
