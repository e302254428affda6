/*
 * Refreshes the service-type summary after the service-type adapter reloads, but only for report
 * type 1. The report type is fixed when the callback is built.
 */
package unnamed;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class ServiceTypesCallback implements OnAdapterUpdatedListener {

    final ReportFragment reportFragment;
    private final int reportType;
    private final Filter filter;

    ServiceTypesCallback(ReportFragment reportFragment, int reportType, Filter filter) {
        this.reportFragment = reportFragment;
        this.reportType = reportType;
        this.filter = filter;
    }

    @Override
    public void onAdapterUpdated(UriCursorAdapter adapter) {
        if (reportType == 1) {
            // Summarises the ids under "ServiceTypes"; with none matching, the summary reads
            // "all".
            reportFragment.reportAdapter.setServiceFilter(reportFragment.getSelectedNames(adapter, filter.getList("ServiceTypes")));
            reportFragment.reportAdapter.notifyDataSetChanged();
        }
    }
}
