/*
 * Opens the fragment's multi-choice dialog for the filter's "Cars" list when the car button is
 * clicked, listing the rows of the cars adapter.
 */
package unnamed;

import android.view.View;

import psv.apps.carsmanager.R;

class CarsClickListener implements View.OnClickListener {
	
	final FiltersFragment fragment;
	
	CarsClickListener(FiltersFragment fragment){
		
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
    	
    	fragment.showSelectionDialog(R.string.cars, "Cars", fragment.carsLoader, fragment.carButton);
    	
    }
    
}
