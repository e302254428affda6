/*
 * Receives the date chosen in a DatePickerDialog, writes it into the shared Calendar and shows it,
 * formatted by Utils.formatDate, in the EditText that opened the picker.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import psv.apps.carsmanager.core.utils.Utils;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener owner;
    private final Calendar calendar;
    private final EditText field;

    DatePickedListener(DatePickerClickListener owner, Calendar calendar, EditText field) {
        this.owner = owner;
        this.calendar = calendar;
        this.field = field;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Month arrives zero-based like Calendar.MONTH, so it is stored unchanged; time-of-day
        // fields keep whatever the calendar already held.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        field.setText(Utils.formatDate(calendar.getTime()));
    }
}
