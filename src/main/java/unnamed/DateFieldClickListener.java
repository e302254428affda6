/*
 * One instance serves both date fields. A click opens a date picker set to the date already in the
 * field, or to today when the field is blank, and passes the pick to a FilterDateSetListener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import psv.apps.carsmanager.core.utils.Utils;

class DateFieldClickListener implements View.OnClickListener {
	
	final FiltersFragment fragment;
	
	DateFieldClickListener(FiltersFragment fragment){
		
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
    	
    	Calendar cal = Calendar.getInstance();
    	EditText currentField = (EditText) v;
    	
    	// Blank or whitespace-only text keeps the current time from Calendar.getInstance, so the
    	// picker opens on today.
    	if (currentField.getText().toString().trim().length() > 0) {
    		cal.setTime(Utils.parseDate(currentField.getText().toString()));
    	}
    	
    	// The callback receives this same Calendar and overwrites its day, month and year with the
    	// picked date.
    	DatePickerDialog.OnDateSetListener onDate = 
    			new FilterDateSetListener(DateFieldClickListener.this, cal, currentField);
    	
    	new DatePickerDialog(v.getContext(), onDate, 
    			cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
