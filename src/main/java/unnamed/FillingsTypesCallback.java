/*
 * Refreshes the fuel-type summary after the fuel-type adapter reloads, but only for report type 0.
 * The report type is fixed when the callback is built.
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class FillingsTypesCallback implements OnAdapterUpdatedListener {

    final ReportFragment reportFragment;
    private final int reportType;
    private final Filter filter;

    FillingsTypesCallback(ReportFragment reportFragment, int reportType, Filter filter) {
        this.reportFragment = reportFragment;
        this.reportType = reportType;
        this.filter = filter;
    }

    @Override
    public void onAdapterUpdated(UriCursorAdapter adapter) {
        if (reportType == 0) {
            // Summarises the ids stored under "Types"; ids with no loaded row are skipped.
            reportFragment.reportAdapter.setFuelFilter(reportFragment.getSelectedNames(adapter, filter.getList("Types")));
            reportFragment.reportAdapter.notifyDataSetChanged();
        }
    }
}
