/*
 * Opens a date picker for the tapped EditText. The picker starts from the date already typed
 * there, or from the current date when the field is blank. The chosen date goes to
 * DatePickedListener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import psv.apps.carsmanager.core.utils.Utils;

public class DatePickerClickListener implements View.OnClickListener{

    @Override
    public void onClick(View view) {
        final Calendar calendar = Calendar.getInstance();
        final EditText field = (EditText)view;
        // Text made only of whitespace counts as blank, so the current date stays as the starting
        // point.
        if(field.getText().toString().trim().length() > 0) {
            calendar.setTime(Utils.parseDate(field.getText().toString()));
        }
        DatePickedListener listener = new DatePickedListener(this, calendar, field);
        new DatePickerDialog(view.getContext(),
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
