/*
 * Tells the owning dialog's callback that the task was cancelled, when run on a handler.
 */
package unnamed;

class CancelledRunnable implements Runnable {
    final TaskDialogFragment owner;

    CancelledRunnable(TaskDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onCancelled();
    }
}
