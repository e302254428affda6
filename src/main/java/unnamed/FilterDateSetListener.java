/*
 * Handles the date picked for one of the two date fields. It writes the date back to that field as
 * formatted text and stores its epoch milliseconds in the filter's "Dates" list: index 0 for the
 * start field, 1 for the finish field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

class FilterDateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateFieldClickListener parentListener;
	private final EditText dateField;
	private final Calendar calendar;
	
	FilterDateSetListener(DateFieldClickListener parentListener, Calendar calendar, EditText dateField){
		
		this.parentListener = parentListener;
		this.calendar = calendar;
		this.dateField = dateField;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		
		// Only day, month and year change; the time of day stays as parsed or as
		// Calendar.getInstance set it, and it is included in getTimeInMillis.
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.YEAR, year);
		
		dateField.setText(Utils.formatDate(calendar.getTime()));
		
		Filter filter = parentListener.fragment.getArguments().getParcelable("filter");
		// Any field other than StartDateTextBox writes slot 1; set replaces an existing entry, so
		// the list must already hold two.
		filter.getList("Dates").set ((dateField.getId() == R.id.StartDateTextBox) ? 0:1, calendar.getTimeInMillis());
		
	}
	
}
