/*
 * Handles fuel type spinner selections the same way CarSelectedListener handles cars: it uses the
 * edited record's fuel type or the adapter default on first load, and a TypesTable id from the
 * arguments afterwards. Once a selection stands, the unit cost box gets the value saved by onPause
 * if there is one, or a recomputed value otherwise. The distance limits are then recomputed on a
 * new thread.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

class FuelTypeSelectedListener implements IcsAdapterView.OnItemSelectedListener {

    final AddFuelFragment owner;

    FuelTypeSelectedListener(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {

        Bundle args = owner.getArguments();
        if(!args.getBoolean("fuelTypesLoaded")) {
            args.putBoolean("fuelTypesLoaded", true);
            int pos = -1;
            if(owner.editId != -1)
                pos = owner.fuelTypesAdapter.getPositionForId(owner.fuelTypeId);
            else
                pos = owner.fuelTypesAdapter.getDefaultPosition();
            if(pos != -1 && pos != position) {
                parent.setSelection(pos);
                return;
            }
        } else {
            if(args.containsKey(TypesTable.class.getName())) {
                int pos = owner.fuelTypesAdapter.getPositionForId(args.getLong(TypesTable.class.getName()));
                owner.getArguments().remove(TypesTable.class.getName());
                // A newly added fuel type drops the saved unit cost, so the new type's own cost is
                // filled in.
                args.remove("costperunit");
                parent.setSelection(pos);
                return;
            }
        }
        // The saved value is used once and removed, so later selection changes compute the cost
        // afresh.
        if(args.containsKey("costperunit")) {
            owner.costPerUnitBox.setText(args.getString("costperunit"));
            args.remove("costperunit");
        } else
            owner.updateCostPerUnit();
        new Thread(new FuelTypeReloadTask(FuelTypeSelectedListener.this)).start();
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> parent) {
    }
}
