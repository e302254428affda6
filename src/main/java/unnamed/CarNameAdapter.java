/*
 * Adapts car rows from the cars content URI, showing each car as "make model". The view binder
 * builds the row text from both columns, and getLabel gives the same joined text for dialogs and
 * filter summaries.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import psv.apps.carsmanager.core.utils.Utils;

public class CarNameAdapter extends UriCursorAdapter {

    /**
     * The loader id is derived from the class's hash code, so it differs from the ids of the other
     * lookup adapters only as far as their hash codes differ.
     */
    public static final int LOADER_ID = CarNameAdapter.class.hashCode();

    private static final String[] FROM_COLUMNS = { "MADE" };
    private static final int[] TO_IDS = { android.R.id.text1 };
    /**
     * Shared by every instance; the binder keeps no state of its own.
     */
    private static final SimpleCursorAdapter.ViewBinder VIEW_BINDER = new CarNameViewBinder();

    public CarNameAdapter(Context context) {
        super(context, CarsTable.contentUri, FROM_COLUMNS, TO_IDS, 0);
        setViewBinder(VIEW_BINDER);
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        // Joins first and then unescapes the whole string, e.g. "Ford" and "Focus" give "Ford
        // Focus".
        return Utils.unescapeQuotes(
            new StringBuilder()
                .append(cursor.getString(cursor.getColumnIndex("MADE")))
                .append(" ")
                .append(cursor.getString(cursor.getColumnIndex("MODEL")))
                .toString());
    }
}
