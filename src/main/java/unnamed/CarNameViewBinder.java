/*
 * Binds a car row's single text view so that it shows the unescaped make and model joined by a
 * space.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import psv.apps.carsmanager.core.utils.Utils;

class CarNameViewBinder implements SimpleCursorAdapter.ViewBinder {

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean result;

        // Only the MADE column is mapped, but MODEL is read from the same row, so the cursor must
        // also carry MODEL.
        if (columnIndex == cursor.getColumnIndex("MADE")) {
            ((TextView) view).setText(
                new StringBuilder()
                    .append(Utils.unescapeQuotes(cursor.getString(columnIndex)))
                    .append(" ")
                    .append(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("MODEL"))))
                    .toString());

            result = true;
        } else {
            // Other columns fall back to the adapter's default binding.
            result = false;
        }

        return result;
    }
}
