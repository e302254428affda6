package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Opens the car form on behalf of the fill-up or service form.
 */
class AddCarClickListener implements View.OnClickListener {

    final Fragment owner;

    AddCarClickListener(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        CarFormFragment.showIn(owner);
    }
}
