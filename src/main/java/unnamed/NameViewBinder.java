/*
 * Binds only the NAME column, with quotes unescaped. Returning false for any other column leaves
 * it to SimpleCursorAdapter's default binding.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import psv.apps.carsmanager.core.utils.Utils;

class NameViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

		if (columnIndex == cursor.getColumnIndex("NAME")){

			TextView textView = (TextView) view;
			textView.setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));

			return true;
		}

		return false;
	}
	
}
