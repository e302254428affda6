package unnamed;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Saves the picked currency index, refreshes the drawer list and closes the dialog.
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
        dialog.dismiss();
    }
}
