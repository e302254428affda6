package unnamed;

import android.content.ContentResolver;

/**
 * Deletes the given rows; the where clause is read only when the runnable runs.
 */
class DeleteServicesRunnable implements Runnable {
    private final StringBuilder whereClause;
    private final ContentResolver resolver;

    DeleteServicesRunnable(ServiceListFragment fragment, StringBuilder whereClause) {
        this.whereClause = whereClause;
        // Taken now, while the fragment is attached; it may be detached when this runs.
        resolver = fragment.getActivity().getApplicationContext().getContentResolver();
    }

    public void run() {
        resolver.delete(ServicesTable.contentUri, whereClause.toString(), null);
    }
}
