/*
 * Stores the picked index as the only "Periods" entry. It then updates the period button and both
 * date fields and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Date;

import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

class PeriodChoiceListener implements DialogInterface.OnClickListener {
	
	final PeriodButtonClickListener parentListener;
	private final Filter filter;
	
	PeriodChoiceListener(PeriodButtonClickListener parentListener, Filter filter){
		
		this.parentListener = parentListener;
		this.filter = filter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		filter.getList("Periods").clear();
		filter.getList("Periods").add((long)which);
		
    	// Called only for its effect, since its result is unused; the date fields below read
    	// "Dates" after this call.
    	filter.getDateWhere();
    	
    	parentListener.fragment.periodButton.setText(parentListener.fragment.periodLabels[which]);
    	parentListener.fragment.startDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(0))));
    	parentListener.fragment.finishDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(1))));
		
		// Picking a single-choice item does not close an AlertDialog, so it is dismissed here.
		dialog.dismiss();
	}
	
}
