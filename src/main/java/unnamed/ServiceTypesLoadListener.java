/*
 * Runs when the service-types adapter reloads and skips a detached fragment. It attaches the
 * button's click listener and rebuilds its label from "ServiceTypes".
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class ServiceTypesLoadListener implements OnAdapterUpdatedListener {
	
	final FiltersFragment fragment;
	private final Filter filter;

	ServiceTypesLoadListener(FiltersFragment fragment, Filter filter){
		
		this.fragment = fragment;
		this.filter = filter;
	}

	@Override
	public void onAdapterUpdated(UriCursorAdapter adapter) {
		
		if (!fragment.isAdded()) {
			return;
		}
    	
		// The button stays disabled while the list holds -1. That includes the [-1] list that
		// onCreateView sets when Utils.getAl returns false.
		if (!filter.getList("ServiceTypes").contains(-1L)) {
			fragment.serviceTypeButton.setEnabled(true);
		}
		
		fragment.serviceTypeButton.setOnClickListener(fragment.serviceTypesClickListener);
		fragment.updateSelectionText(fragment.serviceTypeButton, filter, "ServiceTypes", fragment.serviceTypesLoader);
		
	}
}
