/*
 * Spinner adapter over all service type names, bound through a shared ServiceTypeViewBinder and
 * shown in dropdown rows; getLabel gives the same unescaped name as text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ServiceTypeSpinnerAdapter extends UriCursorAdapter {

    /**
     * Class.hashCode is identity-based, so this id is fixed within a process but may change
     * between runs.
     */
    public static final int LOADER_ID = ServiceTypeSpinnerAdapter.class.hashCode();
    private static final String[] PROJECTION = {"NAME"};
    private static final int[] TO_FIELDS = {android.R.id.text1};
    private static final SimpleCursorAdapter.ViewBinder VIEW_BINDER = new ServiceTypeViewBinder();

    public ServiceTypeSpinnerAdapter(Context context) {
        super(context, ServiceTypesTable.contentUri, PROJECTION, TO_FIELDS, 0);
        setViewBinder(VIEW_BINDER);
        setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        return Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));
    }
}
