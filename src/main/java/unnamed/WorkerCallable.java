package unnamed;

import java.util.concurrent.Callable;

/**
 * The body of a BackgroundTask, with the parameters it was started with.
 */
abstract class WorkerCallable implements Callable {
    /**
     * The arguments that BackgroundWorker.call passes to doInBackground.
     */
    Object[] params;
}
