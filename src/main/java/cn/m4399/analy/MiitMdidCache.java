package cn.m4399.analy;

/**
 * The identifiers a provider gave, kept in the cache preferences across runs.
 */
public class MiitMdidCache {
  public MiitMdidBase get() {
    String oaid = Preference.cachePrefs.getString("oaid");
    if (oaid == null) {
      return null;
    }
    return new MiitMdidBase(true, Preference.cachePrefs.getString("aaid"), oaid,
        Preference.cachePrefs.getString("vaid"));
  }

  public void put(MiitMdidBase miitMdid) {
    Preference.cachePrefs.putString("aaid", miitMdid.getAaid());
    Preference.cachePrefs.putString("vaid", miitMdid.getVaid());
    Preference.cachePrefs.putString("oaid", miitMdid.getOaid());
  }
}
