/*
 * Opens a single-choice dialog of the period labels with the filter's current period preselected.
 * PeriodChoiceListener handles the pick.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.forms.reports.filters.Filter;

class PeriodButtonClickListener implements View.OnClickListener {
	
	final FiltersFragment fragment;
	
	PeriodButtonClickListener(FiltersFragment fragment){
		
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
    	
    	Filter filter = fragment.getArguments().getParcelable("filter");

    	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    	
    	builder.setTitle(R.string.periods);
    	
    	// The first "Periods" entry is the preselected index, so it must fall within
    	// R.array.piriodlist.
    	builder.setSingleChoiceItems(R.array.piriodlist, filter.getList("Periods").get(0).intValue(), 
    			new PeriodChoiceListener(PeriodButtonClickListener.this, filter));
    	
    	builder.create().show();
    	
    }
}
