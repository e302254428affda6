/*
 * Handles car spinner selections for the fill-up form. The first selection after loading moves to
 * the edited record's car or to the adapter's default. Later, a car id left in the arguments under
 * CarsTable's class name is selected once and then removed. Each redirect returns early, so the
 * resulting selection passes through this check again; otherwise the distance limits are
 * recomputed on a new thread.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

class CarSelectedListener implements IcsAdapterView.OnItemSelectedListener {

    final AddFuelFragment owner;

    CarSelectedListener(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {

        Bundle args = owner.getArguments();
        if(!args.getBoolean("carsLoaded")) {
            args.putBoolean("carsLoaded", true);
            int pos = -1;
            if(owner.editId != -1)
                pos = owner.carsAdapter.getPositionForId(owner.carId);
            else
                pos = owner.carsAdapter.getDefaultPosition();
            // A position of -1 means none was found, so the current selection stays.
            if(pos != -1 && pos != position) {
                parent.setSelection(pos);
                return;
            }
        } else {
            if(args.containsKey(CarsTable.class.getName())) {
                int pos = owner.carsAdapter.getPositionForId(args.getLong(CarsTable.class.getName()));
                owner.getArguments().remove(CarsTable.class.getName());
                parent.setSelection(pos);
                return;
            }
        }
        new Thread(new CarReloadTask(CarSelectedListener.this)).start();
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> parent) {
    }
}
