/*
 * Holds the library's configured state. setup validates the Initializer, loads its values into
 * UserInfoStore, restores any saved session state, starts an EventDispatcher and turns on MIIT
 * lookup, and only then sets enabled. Most other methods check enabled first, so setters,
 * tracking, flushing and state access do nothing, or return an empty result, until setup finishes
 * and after disable. Tracked models get the common property values merged in before they go to the
 * dispatcher, and property getters build JSON from UserInfoStore with a client timestamp added.
 */
package cn.m4399.analy;

import android.content.Context;

import cn.m4399.analy.api.AnalyticsAppInfo;
import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.model.bean.BaseAnalyModel;
import cn.m4399.analy.model.ext.miit.MiitHelper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class AnalyticsService {
  public final AnalyticsInitializer analyticsInitializer;
  public final SessionStateHolder sessionState;
  /**
   * Copy-on-write so that setChannel can iterate while other threads add or remove listeners
   * without a ConcurrentModificationException.
   */
  public final Set<ResultListener> listeners = new CopyOnWriteArraySet<>();
  public EventDispatcher dispatcher;
  /**
   * A plain field that setup sets as its very last step and disable clears as its first.
   */
  public boolean enabled;
  public List<Integer> ignoredActivities;

  public AnalyticsService() {
    analyticsInitializer = new AnalyticsInitializer();
    sessionState = new SessionStateHolder();
  }

  /**
   * Order matters here: UserInfoStore.init must run before setMiitEnabled, which reads its
   * context. enabled is set only after every step has returned, so an exception from any step
   * leaves the service disabled.
   */
  public void setup(MobileAnalytics.Initializer initializer)
      throws Exception {
    // Throws InitializeException for a missing context, mediaId or channelId before anything is
    // configured.
    InitValidator.validate(initializer);
    Context ctx = initializer.getAppContext();
    // 配置 Logger
    Logger.setDebug(initializer.getOptions().isDebuggable());
    // 配置上下文信息
    UserInfoStore.Builder builder = new UserInfoStore.Builder(ctx.getApplicationContext())
        .channelId(initializer.getMedia().getChannelId())
        .debuggable(initializer.getOptions().isDebuggable())
        .dialogContextClass(initializer.getOptions().getDialogContextClass())
        .autoTrace(initializer.getOptions().isAutoTrace())
        .customProvideMiitMdid(initializer.getOptions().isCustomProvideMiitMdid())
        .abTest(initializer.getOptions().isABTest())
        .autoViewStat(initializer.getOptions().isAutoViewStat())
        .mediaId(initializer.getMedia().getMediaId())
        .userAgent(initializer.getEnv().getUserAgent())
        .appEnv(initializer.getEnv().getAppEnv())
        .uid(initializer.getUser().getUid())
        .vid(initializer.getUser().getVid())
        .customEventUrl(initializer.getOptions().getCustomEventUrl())
        .namespace(initializer.getOptions().getNamespace());
    // App相关信息
    AnalyticsAppInfo appInfo = initializer.getOptions().getAppInfo();
    // Version name, version code and package name are passed to the builder only when the options
    // carry an AnalyticsAppInfo.
    if (appInfo != null) {
      builder.versionName(appInfo.getVersionName())
          .versionCode(appInfo.getVersionCode())
          .packageName(appInfo.getPackageName());
    }
    UserInfoStore.init(builder);

    analyticsInitializer.initialize(initializer.getOptions());
    // 配置 Session 相关能力
    String state = initializer.getOptions().getState();
    // A saved state is restored only when it is non-empty; otherwise the session state is kept.
    if (StringUtils.isNotEmpty(state)) {
      sessionState.restore(state);
    }
    ignoredActivities = initializer.getOptions().getIgnoredActivities();
    // A new dispatcher is created on each setup; the previous one was stopped by disable when
    // AnalyticsManager ran release.
    dispatcher = new EventDispatcher();
    dispatcher.start();
    setMiitEnabled(initializer.getOptions().isMiit());
    enabled = true;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * Reads the field once into a local, so the null check and stop act on the same dispatcher.
   */
  public void disable() {
    enabled = false;
    EventDispatcher dispatcher = this.dispatcher;
    if (dispatcher != null) {
      dispatcher.stop();
    }
  }

  /**
   * Only turns MIIT on. Passing false does nothing, so an earlier init is not undone.
   */
  public static void setMiitEnabled(boolean miitEnabled) {
    if (miitEnabled) {
      MiitHelper.init(UserInfoStore.getContext());
    }
  }

  public void updateParams(List<KeyValuePair> pairs) {
    if (isEnabled()) {
      UserInfoStore.instance().updateParams(pairs);
    }
  }

  public void addEvents(List<EventEntry> eventList) {
    if (isEnabled()) {
      UserInfoStore.instance().addEvents(eventList);
    }
  }

  public EventProperties getProperties() {
    return UserInfoStore.getEventProperties();
  }

  public String getPropertiesJson() {
    return getDefaultProperties().toString();
  }

  /**
   * Filters the properties, encodes them with DataEncoder (second argument false), then applies
   * the one-argument URLEncoder.encode, which uses the platform default encoding. For example,
   * keys ["a"] where a exists produce {"a":...} before encoding.
   */
  public String encodeProperties(List<String> keys) {
    String properties = getFilteredProperties(keys);
    if (StringUtils.isEmpty(properties)) {
      return "";
    }
    return URLEncoder.encode(DataEncoder.encode(properties, false));
  }

  /**
   * Keys missing from the default properties are skipped, so unknown keys are dropped. While the
   * service is disabled the default properties are empty and the result is "{}". Any error,
   * including a null key list, is logged and also gives "{}".
   */
  public String getFilteredProperties(List<String> keys) {
    try {
      JSONObject filteredJson = new JSONObject();
      JSONObject defaultProperties = getDefaultProperties();
      for (String key : keys) {
        if (defaultProperties.has(key)) {
          filteredJson.put(key, defaultProperties.get(key));
        }
      }
      return filteredJson.toString();
    } catch (Throwable tr) {
      Logger.logStackTrace(tr);
      return "{}";
    }
  }

  /**
   * Returns the store's property JSON with $client_timestamp set to the current client time,
   * overwriting any stored value of that key. Returns a fresh empty object while disabled or if
   * building the JSON throws.
   */
  public final JSONObject getDefaultProperties() {
    if (isEnabled()) {
      try {
        // 设置当前时间，以客户端当前时间为主
        return UserInfoStore.instance().getPropertiesJson().put("$client_timestamp", TimeUtils.now());
      } catch (Throwable tr) {
        Logger.logStackTrace(tr);
      }
    }
    return new JSONObject();
  }

  /**
   * Only getValues is merged here. The dispatcher adds the rest of the properties, the $oaid, $aaid
   * and $vaid entries kept in stringValues among them.
   */
  public void track(BaseAnalyModel model) {
    // Values from getProperties are merged on the caller's thread before the model is queued, so
    // they are the values current at track time.
    if (isEnabled()) {
      model.putAll(getProperties().getValues());
      dispatcher.dispatch(model);
    }
  }

  public void flush() {
    if (isEnabled()) {
      dispatcher.flush();
    }
  }

  /**
   * Not gated on enabled, so the id reaches the custom provider even before setup. pickProvider
   * uses that provider only if the app opted into custom MIIT ids.
   */
  public void setMiitMdid(AnalyticsMiitMdid miitMdid) {
    MiitMdidFetcherUtil.customProvider.setMiitMdid(miitMdid);
  }

  public List<Integer> getIgnoredActivities() {
    return ignoredActivities;
  }

  /**
   * Same encoding as encodeProperties, but over all default properties including
   * $client_timestamp. While disabled, this encodes "{}".
   */
  public String getEncodedProperties() {
    String properties = getPropertiesJson();
    if (StringUtils.isEmpty(properties)) {
      return "";
    }
    return URLEncoder.encode(DataEncoder.encode(properties, false));
  }

  /**
   * The serialized session state from sessionState.save, or "" while disabled.
   */
  public String getState() {
    if (isEnabled()) {
      return sessionState.save();
    }
    return "";
  }

  /**
   * Unlike setup, which skips an empty state, this passes any value, empty or null, straight to
   * restore.
   */
  public void setState(String state) {
    if (isEnabled()) {
      sessionState.restore(state);
    }
  }

  public void addListener(ResultListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ResultListener listener) {
    listeners.remove(listener);
  }

  public void setAppEnv(String appEnv) {
    if (isEnabled()) {
      UserInfoStore.setAppEnv(appEnv);
    }
  }

  public void setUserAgent(String userAgent) {
    if (isEnabled()) {
      UserInfoStore.setUserAgent(userAgent);
    }
  }

  public void setUid(String uid) {
    if (isEnabled()) {
      UserInfoStore.setUid(uid);
    }
  }

  public void setVid(String vid) {
    if (isEnabled()) {
      UserInfoStore.setVid(vid);
    }
  }

  public void setDeviceId(String deviceId) {
    if (isEnabled()) {
      UserInfoStore.setDeviceId(deviceId);
    }
  }

  public void setVisitorId(String visitorId) {
    if (isEnabled()) {
      UserInfoStore.setVisitorId(visitorId);
    }
  }

  /**
   * Listeners are called synchronously on the caller's thread, after the store is updated, and
   * only while the service is enabled.
   */
  public void setChannel(String channel) {
    if (isEnabled()) {
      UserInfoStore.setChannel(channel);
      for (ResultListener listener : listeners) {
        listener.onChanged(channel);
      }
    }
  }

  public void setCustomEventUrl(String customEventUrl) {
    if (isEnabled()) {
      UserInfoStore.setCustomEventUrl(customEventUrl);
    }
  }

  public interface ResultListener {
    void onChanged(String channel);
  }
}
