/*
 * Six shared Preference objects map fixed names to SharedPreferences files. Each read or write
 * resolves the file again through UserInfoStore's context, so all of them depend on UserInfoStore
 * holding a context. The typed getters fall back to the default only when the encoded key is
 * absent, and every write is queued with apply.
 */
package cn.m4399.analy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Wrapper over SharedPreferences in which every key, and string values, pass through PrefCodec.
 * The namespaced flag decides whether the file name gets the namespace.
 */
public class Preference {
  public final static Preference defaultPrefs = new Preference(PreferenceNames.DEFAULT, true);
  public final static Preference userPrefs = new Preference(PreferenceNames.USER, true);
  public final static Preference sessionPrefs = new Preference(PreferenceNames.SESSION, true);
  public final static Preference devicePrefs = new Preference(PreferenceNames.DEVICE, true);
  public final static Preference cachePrefs = new Preference(PreferenceNames.CACHE, true);
  // Stored under the plain name, without the namespace
  public final static Preference plainPrefs = new Preference(PreferenceNames.PLAIN, false);

  public final String name;
  public final boolean namespaced;

  public Preference(String name, boolean namespaced) {
    // A null or empty name is rejected at construction.
    if (StringUtils.isEmpty(name)) {
      throw new RuntimeException("The name cannot be empty");
    }
    this.name = name;
    this.namespaced = namespaced;
  }

  public SharedPreferences getPreferences() {
    // The file name is computed on each call rather than stored, using the namespace lookup at
    // that moment.
    String spName = namespaced ? AppEvents.withNamespace(name) : name;
    return UserInfoStore.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
  }

  public final String getString(String key) {
    String safeKey = PrefCodec.encode(key);

    // contains is checked first, so a missing key returns null without any decoding; a stored
    // value is decoded back to the plain string.
    if (getPreferences().contains(safeKey)) {
      String value = getPreferences().getString(safeKey, null);
      if (value != null) {
        return PrefCodec.decode(value);
      }
    }

    return null;
  }

  public String getString(String key, String defValue) {
    final String v = getString(key);

    return v != null ? v : defValue;
  }

  public void putString(String key, String value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    
    // The value is encoded here and decoded in getString, so strings round-trip through PrefCodec.
    // The other typed setters store their values unencoded.
    editor.putString(PrefCodec.encode(key), PrefCodec.encode(value));
    // apply updates the in-memory copy at once and writes to disk in the background, so a read
    // right after sees the new value.
    editor.apply();
  }



  public boolean getBoolean(String key, boolean defValue) {
    String safeKey = PrefCodec.encode(key);
    
    // For example, getBoolean("x", true) returns true when x was never written, and returns the
    // stored false after putBoolean("x", false).
    return getPreferences().contains(safeKey)
        ? getPreferences().getBoolean(safeKey, false)
        : defValue;
  }

  public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    
    editor.putBoolean(PrefCodec.encode(key), value);
    editor.apply();
  }



  public int getInt(String key, int defValue) {
    String safeKey = PrefCodec.encode(key);

    return getPreferences().contains(safeKey)
        ? getPreferences().getInt(safeKey, defValue)
        : defValue;
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    
    editor.putInt(PrefCodec.encode(key), value);
    editor.apply();
  }



  public long getLong(String key, long defValue) {
    String safeKey = PrefCodec.encode(key);

    return getPreferences().contains(safeKey)
        ? getPreferences().getLong(safeKey, defValue)
        : defValue;
  }

  public void putLong(String key, long value) {
    SharedPreferences.Editor editor = getPreferences().edit();

    editor.putLong(PrefCodec.encode(key), value);
    editor.apply();
  }


  /**
   * Only the key is encoded; the strings in the set are stored and returned as given.
   */
  public Set<String> getStringSet(String key, Set<String> defValue) {
    String safeKey = PrefCodec.encode(key);

    return getPreferences().contains(safeKey)
        ? getPreferences().getStringSet(safeKey, defValue)
        : defValue;
  }

  public void putStringSet(String key, Set<String> values) {
    SharedPreferences.Editor editor = getPreferences().edit();

    editor.putStringSet(PrefCodec.encode(key), values);
    editor.apply();
  }

  /**
   * Checks the encoded key, matching how the getters and setters store it.
   */
  public boolean contains(String key) {
    return getPreferences().contains(PrefCodec.encode(key));
  }
}
