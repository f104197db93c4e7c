/*
 * An immutable key, value and tag triple, passed in lists to UserInfoStore.updateParams.
 */
package cn.m4399.analy;

public class KeyValuePair {
  public final String key;
  public final Object value;
  public final String tag;

  public KeyValuePair(String key, Object value, String tag) {
    this.key = key;
    this.value = value;
    this.tag = tag;
  }
}
