/*
 * Runs when the fuel-types adapter reloads and skips a detached fragment. It attaches the type
 * button's click listener and rebuilds its label from "Types".
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class FuelTypesLoadListener implements OnAdapterUpdatedListener {

	final FiltersFragment fragment;
	private final Filter filter;
	
	FuelTypesLoadListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}

	@Override
	public void onAdapterUpdated(UriCursorAdapter adapter) {
		
		if (!fragment.isAdded()) {
			return;
		}
    	
		// The button is enabled only when the list lacks the -1 marker, so it stays disabled while
		// everything is excluded.
		if (!filter.getList("Types").contains(-1L)) {
			fragment.typeButton.setEnabled(true);
		}
		
		fragment.typeButton.setOnClickListener(fragment.typesClickListener);
		fragment.updateSelectionText(fragment.typeButton, filter, "Types", fragment.typesLoader);
		
	}
}
