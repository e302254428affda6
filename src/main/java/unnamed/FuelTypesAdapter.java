/*
 * Supplies fuel type names from TypesTable to a spinner: NAME goes into android.R.id.text1 through
 * FuelTypeViewBinder, and getLabel gives the same unescaped name for a row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class FuelTypesAdapter extends UriCursorAdapter {
	
	/**
	 * The id comes from the class's hashCode, so it is fixed within one process run but is not a
	 * chosen constant.
	 */
	public static final int LOADER_ID = FuelTypesAdapter.class.hashCode();
	
	private static final String[] projection = {"NAME"};
	private static final int[] toViewIds = { android.R.id.text1 };
	private static final SimpleCursorAdapter.ViewBinder viewBinder = new FuelTypeViewBinder();


	public FuelTypesAdapter(Context context) {
		super(context, TypesTable.contentUri, projection, toViewIds, 0);
		setViewBinder(viewBinder);
		setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	}


	@Override
	public CharSequence getLabel(Cursor cursor) {
		return Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));
	}
	
}
