package unnamed;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

/**
 * The drawer toggle of the action bar's home button, also for ActionBarSherlock menu items.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * Kept because the inherited handler takes a platform MenuItem, not an ActionBarSherlock one.
     */
    private final DrawerLayout drawerLayout;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerLayout = drawerLayout;
    }

    /**
     * The home button opens or closes the start drawer; true when the item was handled.
     */
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Other items, or home while the indicator is off, return false so the caller handles
        // them.
        if (item != null && item.getItemId() == android.R.id.home && isDrawerIndicatorEnabled()) {
            // isDrawerVisible is also true while the drawer is sliding, so a tap mid-slide closes
            // it.
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return false;
    }
}
