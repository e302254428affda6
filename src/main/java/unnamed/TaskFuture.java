package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a task's body and, when it ends without having posted a result, posts one: null when the
 * task was cancelled before it ran.
 */
class TaskFuture extends FutureTask {
    final BackgroundTask owner;

    TaskFuture(BackgroundTask owner, WorkerCallable worker) {
        super(worker);
        this.owner = owner;
    }

    @Override
    protected void done() {
        try {
            // get() does not block here, since done() runs only once the task has completed.
            owner.postResultIfNeeded(get());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // A failure in doInBackground is rethrown with its own cause, on the thread that ran
            // the task.
            throw new RuntimeException("An error occurred while running doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // A task cancelled before it ran still posts, with null, so its result is always
            // delivered.
            owner.postResultIfNeeded(null);
        }
    }
}
