/*
 * Shows the NAME column with quotes unescaped and returns false for every other column, leaving
 * those to SimpleCursorAdapter's default binding; it holds no state, so one shared instance serves
 * every adapter.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import psv.apps.carsmanager.core.utils.Utils;

class ServiceTypeViewBinder implements SimpleCursorAdapter.ViewBinder {
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (columnIndex == cursor.getColumnIndex("NAME")) {
            ((TextView) view).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
            return true;
        } else {
            return false;
        }
    }
}
