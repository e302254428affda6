/*
 * A SettingsAdapter filled with four fixed main-menu entries, with ids 1 to 4 in list order and
 * summary resource -1. The inherited getItemId returns these ids, not list positions.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;

/**
 * List adapter which provides main menu items
 */
public class MainMenuAdapter extends SettingsAdapter {
    public MainMenuAdapter(Context context) {
        super(context);
        add(new ListItem(context, 1, R.drawable.home_icon, R.string.maintab, -1));
        add(new ListItem(context, 2, R.drawable.gas_icon, R.string.fuelstab, -1));
        add(new ListItem(context, 3, R.drawable.carrepair_icon, R.string.servicetab, -1));
        add(new ListItem(context, 4, R.drawable.chart_icon, R.string.reporttab, -1));
    }
}
