/*
 * Lists stored cars through the RecordListFragment base class, supplying the content URIs, the
 * columns, the row layout, the detail form and the menu ids it needs. setViewValue turns raw
 * column values into display text: names are unescaped, the start distance is formatted, the
 * stored distance-unit position is looked up in the same array the form's spinner uses, and
 * ISDEFAULT picks a star icon.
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

public class CarListFragment extends RecordListFragment {

    /**
     * Parallel to VIEW_IDS: the column at index i is shown in the view at index i, so both arrays
     * must keep the same order and length.
     */
    private static final String[] PROJECTION = { "MADE", "MODEL", "START_DISTANCE", "DIST_PARAM", "ISDEFAULT" };
    private static final int[] VIEW_IDS = { R.id.MadeField, R.id.ModelField, R.id.StartRunField, R.id.CarDistProp, R.id.IsCarDefCheckBox };

    public static CarListFragment newInstance() {
        return new CarListFragment();
    }

    @Override
    protected boolean setViewValue(View cell, Cursor cursor, int columnIndex) {
        boolean result = true;

        // Each branch compares against the cursor's index for a named column. A column missing
        // from the cursor gives -1, which never equals a real columnIndex.
        if (columnIndex == cursor.getColumnIndex("MADE")) {
            ((TextView) cell).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
        } else if (columnIndex == cursor.getColumnIndex("MODEL")) {
            ((TextView) cell).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
        } else if (columnIndex == cursor.getColumnIndex("START_DISTANCE")) {
            ((TextView) cell).setText(Utils.formatDecimal(cursor.getDouble(columnIndex)));
        } else if (columnIndex == cursor.getColumnIndex("DIST_PARAM")) {
            ((TextView) cell).setText(cell.getContext().getResources().getStringArray(R.array.distanceunitlistview)[cursor.getInt(columnIndex)]);
        } else if (columnIndex == cursor.getColumnIndex("ISDEFAULT")) {
            ((ImageView) cell).setImageResource(
                cursor.getInt(columnIndex) == 1
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        } else {
            // Returning false leaves any other column to the adapter's default binding.
            result = false;
        }

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gives the base class's list a fixed id, reused from the title string resource.
        listView.setId(R.string.cars);
    }

    @Override
    protected Uri getContentUri() {
        return CarsTable.contentUri;
    }

    @Override
    protected Uri getDefaultUri() {
        return CarsTable.setDefaultUri;
    }

    @Override
    protected String[] getFromColumns() {
        return PROJECTION;
    }

    @Override
    protected int[] getToViewIds() {
        return VIEW_IDS;
    }

    @Override
    protected Fragment createDetailFragment() {
        return CarFormFragment.newInstance();
    }

    @Override
    protected String getDetailTag() {
        return CarFormFragment.TAG;
    }

    @Override
    protected int getTitleId() {
        return R.string.cars;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.carrow;
    }

    @Override
    protected int getAddMenuId() {
        return R.string.addcar;
    }

    @Override
    protected int getEditMenuId() {
        return 331;
    }

    @Override
    protected int getDeleteMenuId() {
        return 332;
    }

    @Override
    protected int getLoaderId() {
        return 331;
    }
}
