/*
 * Keeps one process-wide UserInfoStore in a volatile static field; the static getters and setters
 * all act on whichever instance is current. It starts as one built from an empty Builder with a
 * null context, so the getters answer before init: context and config are null, and the package
 * fields are "". init replaces it with one built from the caller's Builder and gives it the
 * distinct id kept in device prefs. Values set through the static setters before init stay on the
 * replaced instance, so set them after init. getPropertiesJson flattens the current fields, live
 * device data and the shared EventProperties into one JSON object.
 */
package cn.m4399.analy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK knows of the app, the user and the device, set up from the Builder at each
 * initialize; and the config in effect. Its properties are the basic info that every record
 * carries.
 */
public class UserInfoStore {
  /**
   * Static, not per instance, so properties put here survive each init that swaps sInstance.
   */
  private static final EventProperties eventProperties = new EventProperties();
  /**
   * getPackageManager on the null context throws inside the constructor and is caught, so this
   * default has "" for package name, version name and version code.
   */
  private static volatile UserInfoStore sInstance = new UserInfoStore(new Builder(null));

  /**
   * Null on the default instance, so anything that reads it through getContext must wait for init.
   */
  public final Context context;
  public final String mediaId;
  public final boolean debuggable;
  public final boolean autoTrace;
  public final boolean customProvideMiitMdid;
  public final boolean abTest;
  public final String namespace;
  public final String versionName;
  public final String versionCode;
  public final String packageName;
  /**
   * Volatile fields can be changed by the static setters after construction and read on other
   * threads without locking.
   */
  public volatile String channelId;
  public volatile String userAgent;
  public volatile String appEnv;
  public volatile String uid;
  public volatile String vid;
  public volatile String customEventUrl;
  /**
   * Starts as "" rather than null, so the key is in the JSON even before a setter runs; a null
   * value would drop the key.
   */
  public volatile String deviceId = "";
  public volatile String visitorId = "";
  public volatile String distinctId = "";
  /**
   * Each new instance draws a fresh random UUID, so every init starts a new session id unless
   * setSid overrides it.
   */
  public volatile String sid = UUID.randomUUID().toString();
  /**
   * Null until setConfig; until then isDebug and isAutoTrace fall back to the builder's flags.
   */
  public volatile AnalyConfig config;

  /**
   * Builder values win over package info; namespace and userAgent are turned from null to "" so
   * they are never null here.
   */
  private UserInfoStore(Builder b) {
    context = b.context;
    mediaId = b.mediaId;
    channelId = b.channelId;
    debuggable = b.debuggable;
    autoTrace = b.autoTrace;
    customProvideMiitMdid = b.customProvideMiitMdid;
    abTest = b.abTest;
    namespace = b.namespace == null ? "" : b.namespace;
    userAgent = b.userAgent == null ? "" : b.userAgent;
    appEnv = b.appEnv;
    uid = b.uid;
    vid = b.vid;
    customEventUrl = b.customEventUrl;
    PackageInfo info = null;
    try {
      // Flags 0 ask for the basic package info only, which is enough for name and version.
      info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (Exception e) {
      // no context yet, or no package info: the builder's values stand
    }
    // For example, a builder packageName of "x" is used as given; null with package info present
    // takes info.packageName; null with no info gives "".
    packageName = b.packageName != null ? b.packageName : info != null ? info.packageName : "";
    versionName = b.versionName != null ? b.versionName : info != null ? info.versionName : "";
    // The platform gives an int version code, so 42 becomes "42" to match the builder's String.
    versionCode = b.versionCode != null ? b.versionCode
        : info != null ? String.valueOf(info.versionCode) : "";
  }

  /**
   * The new store is published before its distinct id is set, so a reader in between sees
   * distinctId as "".
   */
  public static void init(Builder builder) {
    UserInfoStore store = new UserInfoStore(builder);
    sInstance = store;
    // The first run finds no stored id, makes a random UUID and stores it; later inits read the
    // same one back, so it stays stable across launches.
    String distinctId = Preference.devicePrefs.getString("distinct_id");
    if (distinctId == null) {
      distinctId = UUID.randomUUID().toString();
      Preference.devicePrefs.putString("distinct_id", distinctId);
    }
    store.distinctId = distinctId;
  }

  public static UserInfoStore instance() {
    return sInstance;
  }

  /**
   * Null until init has run with a real context.
   */
  public static Context getContext() {
    return sInstance.context;
  }

  public static EventProperties getEventProperties() {
    return eventProperties;
  }

  public static String getMediaId() {
    return sInstance.mediaId;
  }

  public static String getNamespace() {
    return sInstance.namespace;
  }

  public static boolean isABTest() {
    return sInstance.abTest;
  }

  public static boolean isCustomProvideMiitMdid() {
    return sInstance.customProvideMiitMdid;
  }

  /**
   * The config in effect decides, once there is one (the options' flag, or the server's).
   */
  public static boolean isDebug() {
    // The field is read once into a local so the null check and the call use the same object even
    // if setConfig runs between them.
    AnalyConfig config = sInstance.config;
    return config != null ? config.getDebuggable() : sInstance.debuggable;
  }

  public static boolean isAutoTrace() {
    // Read once for the same reason as in isDebug.
    AnalyConfig config = sInstance.config;
    return config != null ? config.getAutoTrace() : sInstance.autoTrace;
  }

  public static AnalyConfig getConfig() {
    return sInstance.config;
  }

  /**
   * Passing null returns isDebug and isAutoTrace to the builder's flags.
   */
  public static void setConfig(AnalyConfig config) {
    sInstance.config = config;
    Logger.debug("config: %s", config);
  }

  public static String getCustomEventUrl() {
    return sInstance.customEventUrl;
  }

  public static void setCustomEventUrl(String customEventUrl) {
    sInstance.customEventUrl = customEventUrl;
  }

  public static void setAppEnv(String appEnv) {
    sInstance.appEnv = appEnv;
  }

  public static String getUserAgent() {
    return sInstance.userAgent;
  }

  public static void setUserAgent(String userAgent) {
    // Null becomes "", as in the constructor, so the user agent is never null.
    sInstance.userAgent = userAgent == null ? "" : userAgent;
  }

  /**
   * A null uid leaves the "uid" key out of getPropertiesJson, because JSONObject.put with null
   * removes the key.
   */
  public static void setUid(String uid) {
    sInstance.uid = uid;
  }

  public static void setVid(String vid) {
    sInstance.vid = vid;
  }

  public static void setChannel(String channel) {
    sInstance.channelId = channel;
  }

  public static void setDeviceId(String deviceId) {
    sInstance.deviceId = deviceId;
  }

  public static void setVisitorId(String visitorId) {
    sInstance.visitorId = visitorId;
  }

  public static String getDistinctId() {
    return sInstance.distinctId;
  }

  /**
   * Changes only the in-memory id; device prefs keep the old one, so the next init reads the
   * stored id back.
   */
  public static void setDistinctId(String distinctId) {
    sInstance.distinctId = distinctId;
  }

  public static String getSid() {
    return sInstance.sid;
  }

  public static void setSid(String sid) {
    sInstance.sid = sid;
  }

  /**
   * Each pair's value goes into the properties under its key.
   */
  public void updateParams(List<KeyValuePair> pairs) {
    // Goes into the static properties, so the values outlive later inits and show up in every
    // later getPropertiesJson.
    for (KeyValuePair pair : pairs) {
      eventProperties.putValue(pair.key, pair.value);
    }
  }

  /**
   * The entries join the stored events that wait for the server.
   */
  public void addEvents(List<EventEntry> events) {
    // With no current storage the entries are dropped, not queued.
    EventStorage storage = EventStorage.current();
    if (storage != null) {
      for (EventEntry entry : events) {
        // Only each entry's data goes in; the rest of the entry is not kept.
        storage.insert(entry.data);
      }
    }
  }

  /**
   * The basic info: user, media, session, app and device, then the identifiers and the
   * properties put through MobileAnalytics.put.
   */
  public JSONObject getPropertiesJson() throws JSONException {
    // Keys whose value is null, such as an unset uid, vid, channel or appEnv, are left out of the
    // result.
    JSONObject json = new JSONObject()
        .put("uid", uid)
        .put("vid", vid)
        .put("$channel", channelId)
        .put("$media_id", mediaId)
        .put("$distinct_id", distinctId)
        .put("$sid", sid)
        .put("$user_agent", userAgent)
        .put("$app_env", appEnv)
        .put("$device_id", deviceId)
        .put("$visitor_id", visitorId)
        .put("$package_name", packageName)
        .put("$app_version", versionName)
        .put("$app_version_code", versionCode)
        .put("$lib_version", AnalyticsManager.getVersion())
        .put("$brand", Build.BRAND)
        .put("$model", Build.MODEL)
        .put("$system", "Android " + Build.VERSION.RELEASE)
        .put("$androidid", orEmpty(Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID)))
        .put("$network_type", networkType());
    // Puts here overwrite the basic keys above: a string property named "$channel" replaces the
    // channel, and a same-named entry from getValues, put afterward, replaces the string one.
    for (Map.Entry<String, String> entry : eventProperties.getStringValues().entrySet()) {
      json.put(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, Object> entry : eventProperties.getValues().entrySet()) {
      json.put(entry.getKey(), entry.getValue());
    }
    return json;
  }

  private static String orEmpty(String value) {
    return value == null ? "" : value;
  }

  /**
   * Returns "NONE" when there is no active network or it is not connected, "WIFI" or "MOBILE" for
   * those types, otherwise the platform's type name or "". Any exception, for example from a null
   * context or from a lacking network-state permission, yields "UNKNOWN".
   */
  private String networkType() {
    try {
      NetworkInfo info = ((ConnectivityManager) context.getSystemService(
          Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (info == null || !info.isConnected()) {
        return "NONE";
      }
      return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
          : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : orEmpty(info.getTypeName());
    } catch (Exception e) {
      return "UNKNOWN";
    }
  }

  /**
   * The constructor reads these package-private fields directly; every field left unset stays null
   * or false, and the constructor handles those defaults.
   */
  public static class Builder {
    final Context context;
    String channelId;
    boolean debuggable;
    Class<? extends Activity> dialogContextClass;
    boolean autoTrace;
    boolean customProvideMiitMdid;
    boolean abTest;
    boolean autoViewStat;
    String mediaId;
    String userAgent;
    String appEnv;
    String uid;
    String vid;
    String customEventUrl;
    String namespace;
    String versionName;
    String versionCode;
    String packageName;

    /**
     * The context may be null, as with the static default instance.
     */
    public Builder(Context context) {
      this.context = context;
    }

    public Builder channelId(String channelId) {
      this.channelId = channelId;
      return this;
    }

    public Builder debuggable(boolean debuggable) {
      this.debuggable = debuggable;
      return this;
    }

    public Builder dialogContextClass(Class<? extends Activity> dialogContextClass) {
      this.dialogContextClass = dialogContextClass;
      return this;
    }

    public Builder autoTrace(boolean autoTrace) {
      this.autoTrace = autoTrace;
      return this;
    }

    public Builder customProvideMiitMdid(boolean customProvideMiitMdid) {
      this.customProvideMiitMdid = customProvideMiitMdid;
      return this;
    }

    public Builder abTest(boolean abTest) {
      this.abTest = abTest;
      return this;
    }

    public Builder autoViewStat(boolean autoViewStat) {
      this.autoViewStat = autoViewStat;
      return this;
    }

    public Builder mediaId(String mediaId) {
      this.mediaId = mediaId;
      return this;
    }

    public Builder userAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Builder appEnv(String appEnv) {
      this.appEnv = appEnv;
      return this;
    }

    public Builder uid(String uid) {
      this.uid = uid;
      return this;
    }

    public Builder vid(String vid) {
      this.vid = vid;
      return this;
    }

    public Builder customEventUrl(String customEventUrl) {
      this.customEventUrl = customEventUrl;
      return this;
    }

    public Builder namespace(String namespace) {
      this.namespace = namespace;
      return this;
    }

    public Builder versionName(String versionName) {
      this.versionName = versionName;
      return this;
    }

    public Builder versionCode(String versionCode) {
      this.versionCode = versionCode;
      return this;
    }

    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }
  }
}
