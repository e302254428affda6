/*
 * Writes one record through the content resolver when run. It inserts the values at uri when
 * insert is true; otherwise it updates the rows at uri with no selection, so the URI alone picks
 * what changes.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import psv.apps.carsmanager.forms.MainForm;

public class SaveRecordRunnable implements Runnable {
    final MainForm activity;
    private final boolean insert;
    private final Uri uri;
    private final ContentValues values;

    public SaveRecordRunnable(MainForm activity, boolean insert, Uri uri, ContentValues values) {
        this.activity = activity;
        this.insert = insert;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        if(insert) {
            activity.getContentResolver().insert(uri, values);
        } else {
            activity.getContentResolver().update(uri, values, null, null);
        }
    }
}
