package unnamed;

import android.view.View;

/**
 * Opens the car form on behalf of this fragment.
 */
class AddCarClickListener implements View.OnClickListener {

    final AddFuelFragment owner;

    AddCarClickListener(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        CarFormFragment.showIn(owner);
    }
}
