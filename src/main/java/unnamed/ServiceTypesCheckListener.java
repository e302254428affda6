/*
 * Passes the service-type checkbox to applyAllToggle for the "ServiceTypes" list. Checked clears
 * the list to mean all and enables the button; unchecked stores only -1 and disables it.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class ServiceTypesCheckListener  implements CompoundButton.OnCheckedChangeListener {
	
	final FiltersFragment fragment;
	private final Filter filter;

	ServiceTypesCheckListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}
    
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		
		fragment.applyAllToggle(isChecked, filter, "ServiceTypes", fragment.serviceTypeButton);
		
	}

}
