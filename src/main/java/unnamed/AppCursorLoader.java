package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * A cursor loader; the report's loader passes its whole SQL as the selection and its group fields
 * as the selection arguments.
 */
public class AppCursorLoader extends CursorLoader {

    public AppCursorLoader(Context context, Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public Context getAppContext() {
        return getContext();
    }

    public void setQuery(String query) {
        setSelection(query);
    }

    public void setGroupFields(String[] groupFields) {
        setSelectionArgs(groupFields);
    }

    public String[] getGroupings() {
        return getSelectionArgs();
    }

    /**
     * Loads again with the current query.
     */
    public void reload() {
        forceLoad();
    }
}
