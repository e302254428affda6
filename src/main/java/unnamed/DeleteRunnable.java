package unnamed;

/**
 * Deletes fuel rows matching a prebuilt WHERE clause; needs the fragment to still be attached when
 * it runs.
 */
class DeleteRunnable implements Runnable {
	
	final FuelListFragment fragment;
	private final StringBuilder whereClause;
	
	
	DeleteRunnable(FuelListFragment fragment, StringBuilder sb) {
		this.fragment = fragment;
		whereClause = sb;
	}
	

	@Override
	public void run() {
		fragment.getActivity().getContentResolver().delete(FuelsTable.contentUri,
				whereClause.toString(), null);
	}	
	
}
