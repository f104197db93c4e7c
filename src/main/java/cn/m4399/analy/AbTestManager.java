/*
 * Holds the A/B values as one JSON object. init loads the cached copy and starts a background
 * refresh; fetchAbTest answers from that object when the key is present. requestAbTest races a
 * refresh against a timer, so the listener gets either the fresh value or its default. Each
 * successful request replaces the object whole, and getAbTest converts a stored value to the type
 * of the default. Refreshes run on the ThreadPool thread and timeouts on the GlobalExecutor misc
 * thread, so a listener may be called on either thread.
 */
package cn.m4399.analy;

import android.content.Context;

import cn.m4399.analy.spi.OnABTestReceiveListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The A/B values: asked of the server (signed POST through ApiClient), kept in the cache
 * preferences. Each listener is answered once, with the value or, when none comes within the
 * timeout, with the default.
 */
public class AbTestManager {
  public static final int DEFAULT_TIMEOUT_MILLIS = 3000;
  /**
   * Volatile because request swaps it from the pool thread while callers read it on theirs. It is
   * only ever replaced, never changed in place.
   */
  private volatile JSONObject values = new JSONObject();

  public void init(Context context) {
    String cached = Preference.cachePrefs.getString("ab_values");
    try {
      // No cached text gives an empty object. Unparsable text is logged and leaves the empty
      // object from the field's initializer.
      values = cached == null ? new JSONObject() : new JSONObject(cached);
    } catch (JSONException e) {
      Logger.error(e);
    }
    // A refresh with no callback: it only updates the values and the cache.
    request(null);
  }

  /**
   * A cached value answers at once; otherwise the server is asked.
   */
  public <T> void fetchAbTest(String key, T defaultValue, int timeoutMillis,
                              OnABTestReceiveListener<T> listener) {
    // has() is also true for a key stored as JSON null; getAbTest then answers with the default.
    if (values.has(key)) {
      listener.onReceive(getAbTest(key, defaultValue));
    } else {
      requestAbTest(key, defaultValue, timeoutMillis, listener);
    }
  }

  public <T> void fetchAbTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
    fetchAbTest(key, defaultValue, DEFAULT_TIMEOUT_MILLIS, listener);
  }

  public <T> void requestAbTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
    requestAbTest(key, defaultValue, DEFAULT_TIMEOUT_MILLIS, listener);
  }

  /**
   * Always asks the server.
   */
  public <T> void requestAbTest(String key, T defaultValue, int timeoutMillis,
                                OnABTestReceiveListener<T> listener) {
    // The timer and the response callback share this flag, and compareAndSet lets only the first
    // of them call the listener. A response arriving after the timeout still updates the values
    // but isn't passed on.
    AtomicBoolean answered = new AtomicBoolean(false);
    GlobalExecutor.misc().schedule(() -> {
      if (answered.compareAndSet(false, true)) {
        listener.onReceive(defaultValue);
      }
    }, timeoutMillis);
    // When the request fails, done never runs, so the timer answers with the default.
    request(() -> {
      if (answered.compareAndSet(false, true)) {
        listener.onReceive(getAbTest(key, defaultValue));
      }
    });
  }

  @SuppressWarnings("unchecked")
  public <T> T getAbTest(String key, T defaultValue) {
    Object value = values.opt(key);
    if (value == null || value == JSONObject.NULL) {
      return defaultValue;
    }
    // Examples: stored 5 with default 2.5 gives 5.0; stored 5 with default 7L gives 5L; stored
    // true with a String default gives "true".
    if (defaultValue instanceof String) {
      value = String.valueOf(value);
    } else if (defaultValue instanceof Number && value instanceof Number) {
      Number n = (Number) value;
      value = defaultValue instanceof Integer ? (Object) n.intValue()
          : defaultValue instanceof Long ? (Object) n.longValue()
          : defaultValue instanceof Float ? (Object) n.floatValue() : (Object) n.doubleValue();
    }
    // A stored "x" with an Integer default fails isInstance, so the default comes back. A null
    // default passes any stored value through the unchecked cast.
    return defaultValue == null || defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
  }

  /**
   * Fetches all values in the background; then runs done (when the fetch worked).
   */
  private void request(Runnable done) {
    ThreadPool.getExecutor().execute(() -> {
      try {
        AbTestRequest body = new AbTestRequest();
        AbTestResponse response = new ApiClient(ServerEnvironment.getInstance().getAbTestUrl())
            .postRequest(body, AbTestResponse.class);
        // A missing code, any code other than 1, or no data object counts as failure. The
        // exception is logged below, and the values and the cache stay as they were.
        if (response.code == null || response.code != 1 || response.data == null) {
          throw new Exception("code:" + response.code);
        }
        // The values are set before the cache write and before done runs, so getAbTest inside done
        // sees the new values.
        values = response.data;
        Preference.cachePrefs.putString("ab_values", response.data.toString());
        if (done != null) {
          done.run();
        }
      } catch (Exception e) {
        Logger.error(e);
      }
    });
  }

  static class AbTestRequest implements JsonSerializable {
    @Override
    public JSONObject toJsonObject() throws JSONException {
      return new JSONObject()
          .put("mediaId", UserInfoStore.getMediaId())
          .put("distinctId", UserInfoStore.getDistinctId());
    }
  }

  static class AbTestResponse implements JsonDeserializable {
    Integer code;
    JSONObject data;

    @Override
    public void valueOfJsonObject(JSONObject json) {
      code = JsonObjectMap.readInt(json, "code", null);
      data = json.optJSONObject("data");
    }
  }
}
