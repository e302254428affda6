package unnamed;

import android.os.Process;

/**
 * Task body run on a worker thread with background priority.
 */
class BackgroundWorker extends WorkerCallable
{
	final BackgroundTask owner;

	BackgroundWorker(BackgroundTask task)
	{
		owner = task;
	}

	@Override
	public Object call()
	{
		// Marks the owner as invoked before the work runs.
		owner.taskInvoked.set(true);
		// Lowers this worker thread's priority, so the work yields to the main thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return owner.postResult(owner.doInBackground(params));
	}
}
