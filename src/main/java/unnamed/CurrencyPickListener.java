package unnamed;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Saves the picked currency index, refreshes the drawer list and the page under it and closes the dialog.
 */
class CurrencyPickListener implements DialogInterface.OnClickListener {
    final NavigationItemClickListener owner;
    private final AdapterView view;

    CurrencyPickListener(NavigationItemClickListener owner, AdapterView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Utils.setDefaultCurrency(owner.activity, item);
        ((ArrayAdapter) view.getAdapter()).notifyDataSetChanged();
        // The page under the drawer shows its figures in these units
        owner.activity.refreshContent();
        dialog.dismiss();
    }
}
