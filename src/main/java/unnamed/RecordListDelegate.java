package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

// Forwards view binding calls to the owning fragment
class RecordListDelegate implements SimpleCursorAdapter.ViewBinder {

    final RecordListFragment owner;

    /**
     * Holds the fragment so its protected binding can be reached from the adapter.
     */
    RecordListDelegate(final RecordListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
        return owner.setViewValue(view, cursor, columnIndex);
    }
}
