/*
 * Rebuilds the report's car summary whenever the car adapter reloads, so the labels match the ids
 * already held in the "Cars" filter list.
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class CarsLoadedCallback implements OnAdapterUpdatedListener {

    final ReportFragment reportFragment;
    private final Filter filter;

    CarsLoadedCallback(ReportFragment reportFragment, Filter filter) {
        this.reportFragment = reportFragment;
        this.filter = filter;
    }

    @Override
    public void onAdapterUpdated(UriCursorAdapter adapter) {
        // Ids that no longer match a loaded car are left out, and the summary falls back to "all"
        // if none remain.
        reportFragment.reportAdapter.setCarFilter(reportFragment.getSelectedNames(adapter, filter.getList("Cars")));
        reportFragment.reportAdapter.notifyDataSetChanged();
    }
}
