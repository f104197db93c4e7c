/*
 * Hands finished HTTP results back on the Android main thread. deliver and deliverError post a
 * DeliveryTask to a Handler on the main looper, and the task either drops a canceled request or
 * calls its response or error callback. In every case it then finishes the request.
 */
package cn.m4399.analy;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.analy.support.network.HttpError;
import cn.m4399.analy.support.network.Request;

import java.util.concurrent.Executor;

public class MainThreadDelivery {
  public final Executor executor;

  public MainThreadDelivery() {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Tasks run on the main thread in the order they were posted.
    executor = new Executor() {
      @Override
      public void execute(Runnable command) {
        handler.post(command);
      }
    };
  }

  public void deliver(Request request, HttpResponse<?> response) {
    executor.execute(new DeliveryTask(request, response));
  }

  public void deliverError(Request request, HttpError error) {
    // The error is wrapped in an HttpResponse with status -1 and no body, so the same task handles
    // both paths.
    HttpResponse<?> response = HttpResponse.error(error);
    executor.execute(new DeliveryTask(request, response));
  }

  public static class DeliveryTask implements Runnable {

    public final Request request;
    public final HttpResponse<?> response;

    public DeliveryTask(Request request, HttpResponse<?> response) {
      this.request = request;
      this.response = response;
    }

    @Override
    public void run() {
      // Cancellation is checked when the task runs, not when it is posted, so a request canceled
      // in between gets no callback.
      if (request.isCanceled()) {
        // Don't bother delivering it.
        request.finish();
        return;
      }
      if (response.isSuccess()) {
        request.deliverResponse(response);
      } else {
        request.deliverError(response.error);
      }
      request.finish();
    }
  }
}
