package unnamed;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Saves the picked fuel consumption unit index, refreshes the drawer list and the page under it and closes the dialog.
 */
class FuelUnitPickListener implements DialogInterface.OnClickListener {
    final NavigationItemClickListener owner;
    private final AdapterView view;

    FuelUnitPickListener(NavigationItemClickListener owner, AdapterView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Utils.setDefaultConsReport(owner.activity, item);
        ((ArrayAdapter) view.getAdapter()).notifyDataSetChanged();
        // The page under the drawer shows its figures in these units
        owner.activity.refreshContent();
        dialog.dismiss();
    }
}
