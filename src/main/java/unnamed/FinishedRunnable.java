/*
 * Delivers a finished task's result and message to the owner's callback when run, so the call can
 * be posted to a handler.
 */
package unnamed;

class FinishedRunnable implements Runnable {
    private final String message;
    private final Boolean success;
    final TaskDialogFragment owner;

    FinishedRunnable(TaskDialogFragment owner, Boolean result, String message) {
        this.owner = owner;
        success = result;
        this.message = message;
    }

    @Override
    public void run() {
        owner.callback.onTaskFinished(success, message);
    }
}
