/*
 * Stores records as JSON text in one SQLite table. When registered as a CallbackRegistry callback,
 * onEvent fills the table; the dispatcher drains it with query followed by delete. After open, the
 * instance is published in the static current, and close withdraws it only if it is still the
 * published one. A row leaves only by an explicit delete, so a record stays until the caller has
 * confirmed it was sent.
 */
package cn.m4399.analy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.m4399.analy.model.bean.BaseAnalyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each record (SQLite) until the server took it, across runs.
 */
public class EventStorage implements CallbackRegistry.Callback {
  /**
   * Volatile so that threads other than the opener see open and close.
   */
  private static volatile EventStorage current;
  private SQLiteOpenHelper helper;

  /**
   * The storage that is open, or null.
   */
  public static EventStorage current() {
    return current;
  }

  public void open(Context context) {
    // Schema version 1 with an empty onUpgrade. The file is only created or opened on the first
    // getReadableDatabase or getWritableDatabase call.
    helper = new SQLiteOpenHelper(context, AppEvents.withNamespace("analy_events.db"), null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    current = this;
  }

  public void close() {
    // If another instance has opened since, current is left as that instance.
    if (current == this) {
      current = null;
    }
    helper.close();
  }

  @Override
  public void onEvent(BaseAnalyModel model) {
    try {
      insert(model.toJson().toString());
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void insert(String data) {
    ContentValues values = new ContentValues();
    values.put("data", data);
    helper.getWritableDatabase().insert("events", null, values);
  }

  public long count() {
    return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "events");
  }

  /**
   * The oldest records, at most limit of them.
   */
  public List<EventEntry> query(int limit) {
    List<EventEntry> entries = new ArrayList<>();
    try (Cursor cursor = helper.getReadableDatabase().query("events", new String[]{"id", "data"},
        null, null, null, null, "id", String.valueOf(Math.max(limit, 1)))) {
      while (cursor.moveToNext()) {
        entries.add(new EventEntry(cursor.getLong(0), cursor.getString(1)));
      }
    }
    return entries;
  }

  public void delete(List<EventEntry> entries) {
    SQLiteDatabase db = helper.getWritableDatabase();
    for (EventEntry entry : entries) {
      // One statement per id, with no transaction around them, so a failure part way leaves the
      // earlier rows already deleted.
      db.delete("events", "id = ?", new String[]{String.valueOf(entry.id)});
    }
  }
}
