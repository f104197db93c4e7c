package cn.m4399.analy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the server requests (config, A/B values), taken in order.
 */
public class ThreadPool {
  private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "analy-pool");
    t.setDaemon(true);
    return t;
  });

  public static ExecutorService getExecutor() {
    return executor;
  }
}
