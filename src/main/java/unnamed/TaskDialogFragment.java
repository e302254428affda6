/*
 * Forwards loader results and cancellation to a TaskCallback, posting each call to a Handler
 * instead of calling it directly. With no callback set, both are dropped.
 */
package unnamed;

import android.os.Handler;

public class TaskDialogFragment extends LoaderProgressDialogFragment {

    TaskCallback callback;
    /**
     * Created with the fragment, so callbacks run on the looper of the thread that constructed the
     * fragment.
     */
    private final Handler callbackHandler = new Handler();

    protected TaskDialogFragment(TaskLoader task, String message) {
        super(task, message);
    }
	
	protected void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onTaskFinished(Boolean result, String message) {
        if (callback != null)
            callbackHandler.post(new FinishedRunnable(this, result, message));
	}

    @Override
    protected void onCancelled() {
        if (callback != null)
            callbackHandler.post(new CancelledRunnable(this));
    }

}
