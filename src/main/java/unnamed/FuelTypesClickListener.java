/*
 * Opens the multi-choice dialog for the filter's "Types" list over the fuel-types adapter when the
 * type button is clicked.
 */
package unnamed;

import android.view.View;

import psv.apps.carsmanager.R;

class FuelTypesClickListener implements View.OnClickListener {
	
	final FiltersFragment fragment;

	FuelTypesClickListener(FiltersFragment fragment){
		
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
    	
    	fragment.showSelectionDialog(R.string.fueltypes, "Types", fragment.typesLoader, fragment.typeButton);
    
    }
    
}
