/*
 * Dismisses the owning dialog fragment when run, so the dismissal can be posted for later.
 */
package unnamed;

class DismissRunnable implements Runnable {
    final LoaderProgressDialogFragment owner;

    DismissRunnable(LoaderProgressDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
