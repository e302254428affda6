/*
 * Swallows touches while the drawer is still settling, and at those times locks the start drawer
 * closed; all other touches pass on.
 */
package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import psv.apps.carsmanager.forms.MainForm;

public class DrawerLockTouchListener implements View.OnTouchListener {
    final MainForm activity;

    public DrawerLockTouchListener(MainForm activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // drawerState holds the drawer state set by MainDrawerListener.
        boolean catchTouch = activity.drawerState == DrawerLayout.STATE_SETTLING;
        if(catchTouch) activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        // Returning true consumes the touch; false lets the view handle it normally.
        return catchTouch;
    }
}
