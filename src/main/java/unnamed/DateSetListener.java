/*
 * Writes the picked date into the owner's date box and recomputes the distance limits, because
 * those depend on which fill-ups fall before and after that date.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import psv.apps.carsmanager.core.utils.Utils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	private final Calendar calendar;
	final DateClickListener owner;
	
	DateSetListener(DateClickListener owner, Calendar calendar) {
		this.owner = owner;
		this.calendar = calendar;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// Only day, month and year change; the other calendar fields keep the values parsed from
		// the box.
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
		owner.owner.dateBox.setText(Utils.formatDate(calendar.getTime()));
		owner.owner.updateDistanceLimits();
	}
}
