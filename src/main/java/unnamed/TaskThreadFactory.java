package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of the task pool in the order they are made.
 */
class TaskThreadFactory implements ThreadFactory {
    /**
     * Starts at 1, so the first thread is "BackgroundTask #1"; atomic because the pool can make
     * threads at the same time.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "BackgroundTask #" + count.getAndIncrement());
    }
}
