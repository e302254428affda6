/*
 * Runs doInBackground off the calling thread by wrapping a worker callable in a FutureTask and
 * handing it to an executor. The result comes back through a shared static handler as message code
 * 1 carrying an ActionMessage. Each instance moves from PENDING to RUNNING in executeOnExecutor,
 * and to FINISHED in finish, which chooses onCancelledWithResult or onPostExecute from the
 * future's cancelled state. A task may be executed only once; a second call throws
 * IllegalStateException.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BackgroundTask {
    private static final ActionMessageHandler internalHandler = new ActionMessageHandler();
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
    /**
     * Keeps 5 threads and queues up to 10 more tasks, and adds threads only once that queue is
     * full, up to 128, each ending after 1 idle second. With 5 running and 10 queued, the 16th
     * task starts a sixth thread; with 128 running and 10 queued, execute rejects the next task.
     */
    public static final Executor THREAD_POOL_EXECUTOR
				= new ThreadPoolExecutor(CORE_POOL_SIZE,
                                                        MAXIMUM_POOL_SIZE,
                                                        KEEP_ALIVE,
													TimeUnit.SECONDS,
                                                        workQueue,
                                                        threadFactory);
    private static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;
    /**
     * Volatile so that a status change made on one thread is seen by the check in
     * executeOnExecutor on another.
     */
    private volatile Status status;
    final AtomicBoolean taskInvoked;
    private final WorkerCallable worker;
    private final FutureTask future;

    public BackgroundTask() {
        this.status = Status.PENDING;
        this.taskInvoked = new AtomicBoolean();
        this.worker = new BackgroundWorker(this);
        this.future = new TaskFuture(this, this.worker);
    }

    // Posts the result only when the worker never ran, as it posts its own result
    final void postResultIfNeeded(Object result) {
        if (!this.taskInvoked.get()) {
            postResult(result);
        }
    }

    final Object postResult(Object result) {
        internalHandler.obtainMessage(1, new ActionMessage(this, result)).sendToTarget();
        return result;
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object... values) {
    }

    protected void onCancelledWithResult(Object result) {
        this.onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask executeOnExecutor(Executor exec, Object ... params) {
        if (this.status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.status = Status.RUNNING;
        this.onPreExecute();
        // Params are stored before submission so the worker sees them when the executor runs the
        // future.
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    final void finish(Object result) {
        // Cancellation is checked through the future.
        if (this.isCancelled()) {
            this.onCancelledWithResult(result);
        } else {
            this.onPostExecute(result);
        }
        this.status = Status.FINISHED;
    }
}
