/*
 * Collects a task, message, callback and cancelable flag, then shows a TaskDialogFragment for them
 * in a single transaction.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.UUID;

public class TaskDialogBuilder {
	String message;
	TaskLoader task;
	FragmentActivity activity;
	TaskCallback callback;
	Boolean cancelable = true;
	
	public TaskDialogBuilder(FragmentActivity activity, TaskLoader task, String message) {
		this.activity = activity;
	    this.task = task;
	    this.message = message;
	}
	
	public TaskDialogBuilder setCallback(TaskCallback callback) {
	    this.callback = callback;
		return this;
	}
	
	public TaskDialogBuilder setCancelable(Boolean cancelable) {
	    this.cancelable = cancelable;
		return this;
	}
	
	public void show() {
		// A random tag gives every shown dialog its own tag.
		String tag = UUID.randomUUID().toString();
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null)
            transaction.remove(prev);
		TaskDialogFragment dlg = new TaskDialogFragment(task, message);
		dlg.setCallback(callback);
		// Cancelable, as a dialog is by default, unless setCancelable said otherwise.
		dlg.setCancelable(cancelable);
        Bundle args = new Bundle();
        args.putString("message", message);
        dlg.setArguments(args);
		// show adds the dialog under the tag and commits the transaction.
		dlg.show(transaction, tag);
	}
}
