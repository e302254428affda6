/*
 * Keeps the custom-date checkbox and the filter in step. Checking it enables both date fields,
 * disables the period button and sets the filter's custom-dates flag; unchecking reverses all
 * three.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class DateCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final FiltersFragment fragment;
	private final Filter filter;
	
	DateCheckListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	
    	fragment.setDateInputsEnabled(isChecked);
    	filter.setCustomDates(isChecked);
        
    }
    
}
