package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.widget.Toast;

import psv.apps.carsmanager.R;

// Deletes a record and shows a toast if nothing was deleted
class DeleteRecordTask implements Runnable {

    final RecordListFragment owner;
    private final long recordId;

    DeleteRecordTask(final RecordListFragment fragment, final long id) {
        owner = fragment;
        recordId = id;
    }

    @Override
    public void run() {
        // Runs after a delay, so getActivity may be null by then if the fragment has been
        // detached.
        ContentResolver resolver = owner.getActivity().getContentResolver();
        Uri selected = ContentUris.withAppendedId(owner.getContentUri(), recordId);
        // delete returns the count of removed rows; zero means the record was not removed.
        if (resolver.delete(selected, null, null) == 0) {
            Toast.makeText(owner.getActivity(),
                    R.string.unabletodelete, Toast.LENGTH_SHORT).show();
        }
    }
}
