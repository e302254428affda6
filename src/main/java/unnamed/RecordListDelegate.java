package unnamed;

import android.database.Cursor;
import android.view.View;

// Forwards view binding calls to the owning fragment
class RecordListDelegate implements CursorViewBinder {

    final RecordListFragment owner;

    /**
     * Holds the fragment so its protected row rule can be reached from the adapter.
     */
    RecordListDelegate(final RecordListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean setViewValue(final View view, final Cursor cursor, final int position) {
        return owner.isRowSelectable(view, cursor, position);
    }
}
