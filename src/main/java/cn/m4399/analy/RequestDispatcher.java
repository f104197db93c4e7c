package cn.m4399.analy;

import cn.m4399.analy.support.network.Request;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Dispatch requests over worker threads.
 * <p>
 * Each worker is given the {@code #requestQueue}, the {@code #handler} and the
 * {@code #responder}.
 *
 * @see WorkerThread
 */
public class RequestDispatcher {

    /**
     * The worker threads.
     */
    public final WorkerThread[] workers;

    /**
     * Requests waiting to handle cached here.
     */
    public final BlockingQueue<Request> requestQueue = new LinkedBlockingDeque<>();

    /**
     * Delivers the handled results.
     */
    public final MainThreadDelivery responder = new MainThreadDelivery();

    /**
     * Handle the requests taken from the {@code #requestQueue}.
     */
    public final RequestHandler handler = new DefaultRequestHandler();

    /**
     * Creates the request dispatcher with specified worker threads number.
     *
     * @param threadPoolSize Worker threads number
     */
    public RequestDispatcher(int threadPoolSize) {
        // Slots stay null until start() fills them. A size of zero gives a dispatcher with no
        // workers, and a negative size throws NegativeArraySizeException.
        workers = new WorkerThread[threadPoolSize];
    }

    /**
     * Starts the dispatcher to schedule the requests.
     */
    public void start() {
        // Quits any workers from an earlier start before replacing them, so calling start twice
        // does not leave the old threads running beside the new ones.
        stop();

        for (int i = 0; i < workers.length; i++) {
            // Every worker gets the same queue, handler and responder instance.
            WorkerThread retriever = new WorkerThread(requestQueue, handler, responder);
            workers[i] = retriever;
            retriever.start();
        }
    }

    /**
     * Stop all workers threads of the dispatcher.
     */
    public void stop() {
        for (WorkerThread worker : workers) {
            if (worker != null) worker.quit();
        }
    }

    /**
     * Enqueues a request.
     *
     * @param request The request need to be executed.
     * @return The same one as the incoming request.
     */
    public Request enqueue(Request request) {
        // The LinkedBlockingDeque is unbounded, so add never blocks or fails for capacity. A null
        // request throws NullPointerException.
        requestQueue.add(request);
        return request;
    }
}
