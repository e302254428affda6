package unnamed;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Runs drawerLayout.openDrawer with the stored gravity, so it can be posted to run later.
 */
public class ShowItemRunnable implements Runnable {
    final MainForm activity;
    private final int gravity;

    public ShowItemRunnable(MainForm activity, int gravity) {
        this.activity = activity;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        activity.drawerLayout.openDrawer(gravity);
    }
}
