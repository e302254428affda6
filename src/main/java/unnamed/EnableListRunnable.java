/*
 * End action of the first row animation; it re-enables the fragment's list view.
 */
package unnamed;

class EnableListRunnable implements Runnable {

    final LayoutPreDrawListener owner;

    EnableListRunnable(final LayoutPreDrawListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.getListView().setEnabled(true);
    }
}
