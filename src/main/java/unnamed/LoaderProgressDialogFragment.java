/*
 * Shows a horizontal progress dialog while a TaskLoader runs under loader id 0, and turns the
 * loader's progress and text messages, delivered through a ProgressHandler, into dialog updates.
 * When the load ends, onResultReceived passes the Boolean result and the loader's message to the
 * subclass, detaches the handler and posts the dismissal. Cancelling the dialog instead cancels
 * the load and notifies the subclass. The instance is retained so that a running load outlives
 * configuration changes.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

abstract public class LoaderProgressDialogFragment extends DialogFragment
				implements DialogInterface.OnCancelListener,
                                LoaderManager.LoaderCallbacks {

    final private Handler handler = new ProgressHandler(this);
    final private TaskLoader task;
	ProgressDialog progressDialog;

	final public static int LOADER_ID = LoaderProgressDialogFragment.class.hashCode();
	
	protected LoaderProgressDialogFragment(TaskLoader task, String message) {
		super();
		// Giving the handler to the task here lets postProgress and postMessage reach this
		// fragment's dialog.
		task.setHandler(handler);
		this.task = task;

        Bundle args = new Bundle();
        args.putString("message", message);

        setArguments(args);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        task.prepare();
        // Clears any message left from an earlier run, so onTaskFinished receives only text set
        // during this load.
        task.setMessage(null);
        return task;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

	protected void startLoader() {
		getLoaderManager().initLoader(0, task.getArgs(), this);
	}

	public ProgressDialog createProgressDialog(Bundle savedInstanceState) {
		String message = getArguments().getString("message");
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
		return progressDialog;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createProgressDialog(savedInstanceState);
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        LoaderManager lm = getActivity().getSupportLoaderManager();
        // If loader 0 already exists, initLoader reuses it and attaches these callbacks, so a
        // recreated activity gets the running load's result instead of starting a new load.
        if (lm.getLoader(0) != null) {
            lm.initLoader(0, task.getArgs(), this);
        } else
			startLoader();
    }

	@Override
	public void onLoadFinished(Loader loader, Object result) {
		onResultReceived(loader, (Boolean) result);
	}

	public void onResultReceived(Loader loader, Boolean result) {

		onTaskFinished(result, ((TaskLoader)loader).getMessage());
		((TaskLoader)loader).setHandler(null);
		dismissDelayed();
    }
	
	@Override
	public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Stops the retained dialog's dismissal from closing the fragment when its view is
            // destroyed on recreation.
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }
	
	abstract protected void onCancelled();
	abstract protected void onTaskFinished(Boolean result, String message);
	
	@Override
	public void onCancel(DialogInterface dialog) {
	    super.onCancel(dialog);
		task.cancelLoad();
	    task.setCancelled(true);
	    task.setMessage(null);
	    onCancelled();	
	}
	
	private void dismissDelayed() {
		handler.post(new DismissRunnable(this));
	}

}
