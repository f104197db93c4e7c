package cn.m4399.analy;

/**
 * A stored record: its row id and its JSON text.
 */
public class EventEntry {
  public final long id;
  public final String data;

  public EventEntry(long id, String data) {
    this.id = id;
    this.data = data;
  }
}
