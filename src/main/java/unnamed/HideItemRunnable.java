package unnamed;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Runs drawerLayout.closeDrawer with the stored position, so it can be posted to run later.
 */
public class HideItemRunnable implements Runnable {
    final MainForm activity;
    private final int position;

    public HideItemRunnable(MainForm activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.drawerLayout.closeDrawer(position);
    }
}
