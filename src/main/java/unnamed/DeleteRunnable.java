package unnamed;

import android.content.ContentResolver;

/**
 * Deletes fuel rows matching a prebuilt WHERE clause; the resolver is taken while the fragment is
 * attached, since it may be detached when this runs.
 */
class DeleteRunnable implements Runnable {
	
	private final StringBuilder whereClause;
	private final ContentResolver resolver;
	
	
	DeleteRunnable(FuelListFragment fragment, StringBuilder sb) {
		whereClause = sb;
		resolver = fragment.getActivity().getApplicationContext().getContentResolver();
	}
	

	@Override
	public void run() {
		resolver.delete(FuelsTable.contentUri,
				whereClause.toString(), null);
	}	
	
}
