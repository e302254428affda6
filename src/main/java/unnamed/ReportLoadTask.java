package unnamed;

import android.os.Process;

/**
 * Task body run on a worker thread with background priority.
 */
class ReportLoadTask extends WorkerCallable
{
	final BackgroundTask owner;

	ReportLoadTask(BackgroundTask task)
	{
		owner = task;
	}

	@Override
	public Object call()
	{
		// The owner's cancelled flag is set before the work runs.
		owner.cancelled.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return owner.postResult(owner.doInBackground(params));
	}
}
