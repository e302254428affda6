/*
 * Opens the multi-choice dialog for the filter's "ServiceTypes" list over the service-types
 * adapter when the service-type button is clicked.
 */
package unnamed;

import android.view.View;

import psv.apps.carsmanager.R;

class ServiceTypesClickListener implements View.OnClickListener {

	final FiltersFragment fragment;

	ServiceTypesClickListener(FiltersFragment fragment){
		
		this.fragment = fragment;
	}
    
    @Override
    public void onClick(View v) {
    	
    	fragment.showSelectionDialog(R.string.servicetypes, "ServiceTypes", 
    			fragment.serviceTypesLoader, fragment.serviceTypeButton);
    	
    }
    
}
