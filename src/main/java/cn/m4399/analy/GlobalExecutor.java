/*
 * Runs tasks after a delay in milliseconds on one shared daemon thread, which doesn't keep the
 * process alive.
 */
package cn.m4399.analy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Delayed tasks (timeouts).
 */
public class GlobalExecutor {
  private static final GlobalExecutor MISC = new GlobalExecutor();

  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "analy-misc");
    t.setDaemon(true);
    return t;
  });

  public static GlobalExecutor misc() {
    return MISC;
  }

  public void schedule(Runnable task, long delayMillis) {
    // Tasks run one at a time on the same thread, so a slow task pushes back those due after it.
    executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
  }
}
