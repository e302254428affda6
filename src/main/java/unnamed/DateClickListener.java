/*
 * Opens a date picker set to the date in the owner's date box; DateSetListener applies the chosen
 * date to the same Calendar.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import psv.apps.carsmanager.core.utils.Utils;

class DateClickListener implements View.OnClickListener {

    final AddFuelFragment owner;

    DateClickListener(AddFuelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    	Calendar calendar = Calendar.getInstance();
    	// The box text must parse with Utils.parseDate, and the calendar keeps the parsed time of
    	// day for the new date.
    	calendar.setTime(Utils.parseDate(owner.dateBox.getText().toString()));
    	DatePickerDialog.OnDateSetListener listener = new DateSetListener(DateClickListener.this, calendar);
    	DatePickerDialog dialog = new DatePickerDialog(v.getContext(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
