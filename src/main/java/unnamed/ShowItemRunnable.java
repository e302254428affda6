package unnamed;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Runs drawerLayout.openDrawer with the stored position, so it can be posted to run later.
 */
public class ShowItemRunnable implements Runnable {
    final MainForm activity;
    private final int position;

    public ShowItemRunnable(MainForm activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.drawerLayout.openDrawer(position);
    }
}
