package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import psv.apps.carsmanager.R;

// Deletes a record and shows a toast if nothing was deleted
class DeleteRecordTask implements Runnable {

    final RecordListFragment owner;
    private final long recordId;
    private final Context context;

    DeleteRecordTask(final RecordListFragment fragment, final long id) {
        owner = fragment;
        recordId = id;
        // Runs after a delay, when the fragment may have been detached, so the application's
        // context is kept now.
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        Uri selected = ContentUris.withAppendedId(owner.getContentUri(), recordId);
        // delete returns the count of removed rows; zero means the record was not removed.
        if (resolver.delete(selected, null, null) == 0) {
            Toast.makeText(context,
                    R.string.unabletodelete, Toast.LENGTH_SHORT).show();
        }
    }
}
