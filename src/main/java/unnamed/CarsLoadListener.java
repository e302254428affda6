/*
 * Runs after the cars adapter reloads. It enables the car button, attaches its click listener and
 * rebuilds its label from the filter's "Cars" list.
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class CarsLoadListener implements OnAdapterUpdatedListener {

	final FiltersFragment fragment;
	private final Filter filter;
	
	CarsLoadListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}

	@Override
	public void onAdapterUpdated(UriCursorAdapter adapter) {
		
		// A load can finish after the fragment is detached; updateSelectionText calls getString,
		// which needs an attached fragment, so the update is skipped.
		if (!fragment.isAdded()){
			return;
		}

		fragment.carButton.setEnabled(true);
		fragment.carButton.setOnClickListener(fragment.carsClickListener);
		fragment.updateSelectionText(fragment.carButton, filter, "Cars", fragment.carsLoader);
		
	}
}
