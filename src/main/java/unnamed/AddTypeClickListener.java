/*
 * Opens the fuel type form in the right container, replacing the current form and adding it to the
 * back stack so that Back returns to the fill-up form.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import psv.apps.carsmanager.R;

class AddTypeClickListener implements View.OnClickListener {

    final AddFuelFragment owner;

    AddTypeClickListener(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        Fragment fragment = AddFuelTypeFragment.newInstance();
        fragment.setArguments(new Bundle());
        // The fill-up form becomes the new form's target fragment, and the new form gets an empty
        // Bundle as its arguments.
        fragment.setTargetFragment(owner, 0);

        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.right_container, fragment, AddFuelTypeFragment.TAG);
        transaction.addToBackStack(AddFuelTypeFragment.TAG);
        transaction.commit();
    }
}
