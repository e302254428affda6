/*
 * Passes the fuel-type checkbox to applyAllToggle for the "Types" list. Checked clears the list to
 * mean all types and enables the button; unchecked stores only -1 and disables it.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class FuelTypesCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final FiltersFragment fragment;
	private final Filter filter;
	
	FuelTypesCheckListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
    	
    	fragment.applyAllToggle(isChecked, filter, "Types", fragment.typeButton);
    	
    }
    
}
