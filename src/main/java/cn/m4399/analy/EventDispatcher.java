package cn.m4399.analy;

import cn.m4399.analy.model.bean.BaseAnalyModel;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the records on its own thread: drops the events the config cancels, merges the basic
 * info of their commit in, hands each to the CallbackRegistry (the storage keeps it) and sends
 * the stored ones to the event server in batches of the config's sendBatchNum, or sendInterval
 * seconds after the first one waits. flush() sends at once; stop() ends the thread, the stored
 * records stay.
 */
public class EventDispatcher {
  private ScheduledExecutorService executor;
  private boolean sendScheduled;

  public void start() {
    executor = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "analy-dispatcher");
      t.setDaemon(true);
      return t;
    });
  }

  public void stop() {
    executor.shutdown();
  }

  public void dispatch(BaseAnalyModel model) {
    JSONObject userInfo;
    try {
      userInfo = UserInfoStore.instance().getPropertiesJson();
    } catch (JSONException e) {
      Logger.logStackTrace(e);
      return;
    }
    run(() -> {
      AnalyConfig config = UserInfoStore.getConfig();
      if (config.getCancelledEvents().contains(model.getName())) {
        Logger.debug("cancelled by the config: %s", model.getName());
        return;
      }
      model.putAll(userInfo);
      CallbackRegistry.notify(model);
      EventStorage storage = EventStorage.current();
      if (storage != null && storage.count() >= config.getSendBatchNum()) {
        send();
      } else if (!sendScheduled) {
        sendScheduled = true;
        executor.schedule(() -> run(() -> {
          sendScheduled = false;
          send();
        }), config.getSendInterval(), TimeUnit.SECONDS);
      }
    });
  }

  public void flush() {
    run(this::send);
  }

  private void run(ThrowingTask task) {
    try {
      executor.execute(() -> {
        try {
          task.run();
        } catch (Exception e) {
          Logger.logStackTrace(e);
        }
      });
    } catch (RejectedExecutionException e) {
      Logger.warn("dispatcher stopped");
    }
  }

  /**
   * Sends the stored records batch by batch until none is left or the server fails.
   */
  private void send() throws Exception {
    EventStorage storage = EventStorage.current();
    AnalyConfig config = UserInfoStore.getConfig();
    int batch = config.getSendBatchNum();
    while (storage != null) {
      List<EventEntry> entries = storage.query(batch);
      if (entries.isEmpty()) {
        return;
      }
      JSONArray records = new JSONArray();
      for (EventEntry entry : entries) {
        records.put(new JSONObject(entry.data));
      }
      String url = UserInfoStore.getCustomEventUrl();
      NetRequest request = new NetRequest.Builder()
          .url(StringUtils.isNotEmpty(url) ? url : ServerEnvironment.getInstance().getEventUrl())
          .body(NetBody.create("application/json", records.toString()))
          .build();
      NetResponse response = new NetClient(config.getNetworkRetryCount()).call(request).execute();
      if (response.code() != HttpURLConnection.HTTP_OK) {
        Logger.warn("events not taken: " + response.code());
        return;
      }
      storage.delete(entries);
    }
  }

  private interface ThrowingTask {
    void run() throws Exception;
  }
}
