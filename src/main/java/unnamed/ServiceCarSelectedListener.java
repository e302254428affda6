package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

import psv.apps.carsmanager.core.utils.Utils;

/**
 * Selects the right car once the car data loads, then refreshes the units, start distance and
 * summary for the chosen car.
 */
class ServiceCarSelectedListener implements IcsAdapterView.OnItemSelectedListener {
    final AddEditServiceFragment af;

    ServiceCarSelectedListener(AddEditServiceFragment af) {
        this.af = af;
    }

    @Override
    public void onItemSelected(IcsAdapterView parent, View view,
            int position, long id) {
        Bundle args = af.getArguments();
        // On the first load select the edited service's car or the default one
        if (!args.getBoolean("carsLoaded")) {
            args.putBoolean("carsLoaded", true);
            int selPos;
            if (af.serviceId != -1) {
                selPos = af.carAdapter
                        .getPositionForId(af.carId);
            } else {
                selPos = af.carAdapter.getDefaultPosition();
            }
            if (selPos != -1 && selPos != position) {
                // setSelection fires this listener again for the new position, so returning early
                // avoids doing the update twice.
                parent.setSelection(selPos);
                return;
            }
        } else {
            // Set by onItemSelected(Class, long) after a car is added. It is removed before
            // reselecting so it is applied only once.
            if (args.containsKey(CarsTable.class.getName())) {
                int newCarPos = af.carAdapter
                        .getPositionForId(args.getLong(CarsTable.class
                                .getName()));
                af.getArguments().remove(CarsTable.class.getName());
                parent.setSelection(newCarPos);
                return;
            }
        }
        Cursor cr = (Cursor) parent.getItemAtPosition(position);
        String distUnits = af.distanceUnits[cr.getInt(cr
                .getColumnIndex("DIST_PARAM"))];
        af.distanceIndicator.setText(distUnits);

        af.startDistance = cr.getDouble(cr
                .getColumnIndex("START_DISTANCE"));
        af.minDistanceField.setText(Utils.formatDecimal(Double.valueOf(af.startDistance))
                + " " + distUnits);
        af.distParamField.setText("(" + distUnits + ")");
        af.updateSummary();
    }

    @Override
    public void onNothingSelected(IcsAdapterView parent) {

    }

}
