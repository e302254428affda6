package unnamed;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * A loader whose work, doInBackground, runs on the BackgroundTask pool; the result is delivered on
 * the main thread and kept for the next start.
 */
public abstract class ContextLoader extends Loader {

    private LoadTask task;
    private Object result;

    public ContextLoader(Context context) {
        super(context);
    }

    /**
     * The work; it runs on a worker thread.
     */
    public abstract Object doInBackground();

    /**
     * Forgets the result of an earlier run, so that the next start runs the work again.
     */
    public void prepare() {
        result = null;
    }

    @Override
    protected void onStartLoading() {
        // A kept result is delivered again without rerunning the work; a running task is left to
        // finish instead of starting a second one.
        if (result != null) {
            deliverResult(result);
        } else if (task == null) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // Cancels any earlier run first, so only the newest task can deliver a result.
        cancelLoad();
        task = new LoadTask(this);
        task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drops the running work, whose result is then not delivered; true if it was still running.
     */
    public boolean cancelLoad() {
        if (task == null) {
            return false;
        }
        // cancel(false) does not interrupt the thread; the work may still finish, but with task
        // cleared onLoadDone drops its result.
        boolean cancelled = task.cancel(false);
        task = null;
        return cancelled;
    }

    @Override
    protected void onReset() {
        cancelLoad();
        result = null;
    }

    private void onLoadDone(LoadTask finished, Object data) {
        // Results of a cancelled or replaced task are ignored.
        if (task == finished) {
            task = null;
            result = data;
            // When stopped the result is only kept; onStartLoading delivers it on the next start.
            if (isStarted()) {
                deliverResult(data);
            }
        }
    }

    private static class LoadTask extends BackgroundTask {
        private final ContextLoader loader;

        LoadTask(ContextLoader loader) {
            this.loader = loader;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loader.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            loader.onLoadDone(this, result);
        }
    }
}
