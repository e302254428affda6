/*
 * Configures RecordListFragment for service types: content and default uris, the row layout, menu
 * and loader ids, and ServiceTypeEditFragment as the detail form. setViewValue shows NAME with
 * quotes unescaped and ISDEFAULT as a star image. It returns false for other columns so the base
 * binding handles them.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ServiceTypeListFragment extends RecordListFragment {

    /**
     * Paired by position with TO_FIELDS: NAME to servTypeNameField, ISDEFAULT to
     * IsServTypeDefCheckBox, _id to TypeCurrProp.
     */
    private static final String[] PROJECTION = {"NAME",
            "ISDEFAULT", "_id"};

    private static final int[] TO_FIELDS = {R.id.servTypeNameField, R.id.IsServTypeDefCheckBox, R.id.TypeCurrProp};

    public static ServiceTypeListFragment newInstance() {
        return new ServiceTypeListFragment();
    }

    @Override
    protected boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Columns are matched against the cursor's own indexes, so binding holds whatever order
        // the cursor returns. For ISDEFAULT only the value 1 shows the lit star; any other value
        // shows the unlit one.
        if (columnIndex == cursor.getColumnIndex("NAME")) {
            ((TextView) view).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
            return true;
        } else if (columnIndex == cursor.getColumnIndex("ISDEFAULT")) {
            ((ImageView) view).setImageResource(cursor.getInt(columnIndex) == 1 ?
                    android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            return true;
        } else {
            // False leaves _id and any other column to the default binding.
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view takes the title string resource as its id.
        listView.setId(R.string.servicetypes);
    }

    @Override
    protected Uri getContentUri() {
        return ServiceTypesTable.contentUri;
    }

    @Override
    protected Uri getDefaultUri() {
        return ServiceTypesTable.setDefaultUri;
    }

    @Override
    protected String[] getFromColumns() {
        return PROJECTION;
    }

    @Override
    protected int[] getToViewIds() {
        return TO_FIELDS;
    }

    @Override
    protected Fragment createDetailFragment() {
        return ServiceTypeEditFragment.newInstance();
    }

    @Override
    protected String getDetailTag() {
        return ServiceTypeEditFragment.TAG;
    }

    @Override
    protected int getTitleId() {
        return R.string.servicetypes;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.servtyperow;
    }

    @Override
    protected int getAddMenuId() {
        return R.string.addservtype;
    }

    @Override
    protected int getEditMenuId() {
        return 631;
    }

    @Override
    protected int getDeleteMenuId() {
        return 632;
    }

    @Override
    protected int getLoaderId() {
        return 631;
    }
}
