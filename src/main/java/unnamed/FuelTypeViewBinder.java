/*
 * Binds only the NAME column, with quotes unescaped; returning false for other columns leaves them
 * to SimpleCursorAdapter's default binding.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import psv.apps.carsmanager.core.utils.Utils;

class FuelTypeViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (columnIndex == cursor.getColumnIndex("NAME")) {
			((TextView) view).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
			return true;
		}
		
		return false;
	}

}
