package unnamed;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Saves the picked quantity unit index, refreshes the drawer list and the page under it and closes the dialog.
 */
class QuantityUnitPickListener implements DialogInterface.OnClickListener {
    final NavigationItemClickListener owner;
    private final AdapterView view;

    QuantityUnitPickListener(NavigationItemClickListener owner, AdapterView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Utils.setDefaultQuantReport(owner.activity, item);
        ((ArrayAdapter) view.getAdapter()).notifyDataSetChanged();
        // The page under the drawer shows its figures in these units
        owner.activity.refreshContent();
        dialog.dismiss();
    }
}
