package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;

import psv.apps.carsmanager.R;

/**
 * Spinner adapter that loads its cursor from a content URI.
 */
public abstract class UriCursorAdapter extends SimpleCursorAdapter
        implements LoaderManager.LoaderCallbacks {

    private EmptyCursorListener emptyListener;
    private OnAdapterUpdatedListener loadListener;
    private Uri contentUri;

    /**
     * Creates list cursor adapter with spinner item layouts.
     *
     * @param context    The context the adapter runs in
     * @param contentUri the content URI to use for the cursor
     * @param from       A list of column names representing the data to bind to
     *                   the UI
     * @param to         The views that should display column in the "from" parameter
     * @param flags      flags used to determine the behavior of the adapter
     */
    public UriCursorAdapter(Context context, Uri contentUri,
                            String[] from, int[] to, int flags) {
        // Starts with a null cursor; rows appear after the loader delivers one.
        super(context, R.layout.spinner_item, null, from, to, flags);
        this.contentUri = contentUri;
        setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    }

    /**
     * Returns the zero-based row with a matching _ID, or -1 if none or the cursor is empty; it
     * throws if no cursor is set.
     */
    public int getPositionForId(long id) {
        int position = 0;
        Cursor source = getCursor();
        if (source.moveToFirst()) {
            do {
                long sourceId = source.getLong(source.getColumnIndex(BaseColumns._ID));
                if (sourceId == id) {
                    return position;
                }
                ++position;
            } while (source.moveToNext());
        }
        return -1;
    }

    /**
     * Returns the first row whose ISDEFAULT is 1, or -1.
     */
    public int getDefaultPosition() {
        int position = 0;
        Cursor source = getCursor();
        if (source.moveToFirst()) {
            do {
                int isDefault = source.getInt(source.getColumnIndex("ISDEFAULT"));
                if (isDefault == 1) {
                    return position;
                }
                ++position;
            } while (source.moveToNext());
        }
        return -1;
    }

    public abstract CharSequence getLabel(final Cursor cursor);

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext,
                contentUri, null, null, null, null);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        // A null cursor is reported as empty as well.
        if (emptyListener != null && (cursor == null || cursor.getCount() == 0)) {
            emptyListener.onEmpty();
        }
        // Swap in the cursor
        swapCursor(cursor);
        // Notified after the swap so listeners can read the new rows.
        if (loadListener != null) {
            loadListener.onAdapterUpdated(this);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        swapCursor(null);
    }

    public void setEmptyListener(EmptyCursorListener listener) {
        emptyListener = listener;
    }

    public void setLoadListener(OnAdapterUpdatedListener listener) {
        loadListener = listener;
    }

    public CharSequence[] getItemLabels() {
        Cursor cursor = getCursor();
        // The array length matches the row count; an empty cursor gives an empty array.
        CharSequence[] items = new CharSequence[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {
                items[cursor.getPosition()] = getLabel(cursor);
            } while (cursor.moveToNext());
        }
        return items;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }
}
