package unnamed;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Runs drawerLayout.closeDrawer with the stored gravity, so it can be posted to run later.
 */
public class HideItemRunnable implements Runnable {
    final MainForm activity;
    private final int gravity;

    public HideItemRunnable(MainForm activity, int gravity) {
        this.activity = activity;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        activity.drawerLayout.closeDrawer(gravity);
    }
}
