/*
 * Lists the NAME column of ReportSavesTable.contentUri in a single text view. NameViewBinder shows
 * the name with quotes unescaped, and getLabel returns the same unescaped text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import psv.apps.carsmanager.core.utils.Utils;

public class NameCursorAdapter extends UriCursorAdapter {

    private static final String[] FROM_COLUMNS = {"NAME"};
    private static final int[] TO_IDS = {android.R.id.text1};
    private static final NameViewBinder VIEW_BINDER = new NameViewBinder();
    
    public static final int LOADER_ID = NameCursorAdapter.class.hashCode();
    
    public NameCursorAdapter(Context context){
        super(context, ReportSavesTable.contentUri, FROM_COLUMNS, TO_IDS, 0);
        setViewBinder(VIEW_BINDER);
    }

	@Override
	public CharSequence getLabel(Cursor cursor) {

		// Uses the same unescaping as NameViewBinder, so dialog labels match the text shown in the
		// list rows.
		return Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));
	}

}
