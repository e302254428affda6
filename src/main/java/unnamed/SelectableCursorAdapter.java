/*
 * Cursor adapter with two row kinds. Rows whose _id is positive use view type 0 and are enabled;
 * rows whose _id is zero or negative use type 1 and are disabled. For example, _id 5 gives 0 and
 * _id -1 gives 1.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class SelectableCursorAdapter extends CursorAdapter {

    public SelectableCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return cursorViewType((Cursor)getItem(position));
    }

    public int cursorViewType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id")) > 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }
}
