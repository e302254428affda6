package unnamed;

/**
 * Deletes the given rows; the where clause is read only when the runnable runs.
 */
class DeleteServicesRunnable implements Runnable {
    final ServiceListFragment fragment;
    private final StringBuilder whereClause;

    DeleteServicesRunnable(ServiceListFragment fragment, StringBuilder whereClause) {
        this.fragment = fragment;
        this.whereClause = whereClause;
    }

    public void run() {
        // Needs the fragment still attached, since getActivity() is called at run time.
        fragment.getActivity().getContentResolver().delete(ServicesTable.contentUri, whereClause.toString(), null);
    }
}
