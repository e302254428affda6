/*
 * Reacts to car spinner selections. On the first callback it moves to the edited or default car;
 * later it honours a car id stored by onItemSelected. Otherwise it copies the car's unit and start
 * distance into the form.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

import psv.apps.carsmanager.core.utils.Utils;

class ServiceCarSelectedListener implements IcsAdapterView.OnItemSelectedListener {
    final AddEditServiceFragment owner;

    ServiceCarSelectedListener(AddEditServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(IcsAdapterView parent, View view,
            int position, long id) {
        Bundle args = owner.getArguments();
        // On the first load select the edited service's car or the default one
        if (!args.getBoolean("carsLoaded")) {
            args.putBoolean("carsLoaded", true);
            int selPos;
            if (owner.serviceId != -1) {
                selPos = owner.carAdapter
                        .getPositionForId(owner.carId);
            } else {
                selPos = owner.carAdapter.getDefaultPosition();
            }
            // Returning after setSelection leaves the unit and start-distance update to the
            // callback for the newly chosen row; if the wanted car is already selected or not
            // found, it falls through and fills the form now.
            if (selPos != -1 && selPos != position) {
                parent.setSelection(selPos);
                return;
            }
        } else {
            // The key is removed before reselecting, so the follow-up callback falls through to
            // the update below instead of looping.
            if (args.containsKey(CarsTable.class.getName())) {
                int newCarPos = owner.carAdapter
                        .getPositionForId(args.getLong(CarsTable.class
                                .getName()));
                owner.getArguments().remove(CarsTable.class.getName());
                parent.setSelection(newCarPos);
                return;
            }
        }
        // The spinner items are cursor rows. Example: DIST_PARAM 1 with START_DISTANCE 12000 shows
        // distanceUnits[1] as the unit, the formatted 12000 plus that unit as the minimum, and the
        // unit in brackets for the summary.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String distUnits = owner.distanceUnits[cursor.getInt(cursor
                .getColumnIndex("DIST_PARAM"))];
        owner.distanceIndicator.setText(distUnits);

        owner.startDistance = cursor.getDouble(cursor
                .getColumnIndex("START_DISTANCE"));
        owner.minDistanceField.setText(Utils.formatDecimal(owner.startDistance)
                + " " + distUnits);
        owner.distParamField.setText("(" + distUnits + ")");
        owner.updateSummary();
    }

    @Override
    public void onNothingSelected(IcsAdapterView parent) {

    }

}
