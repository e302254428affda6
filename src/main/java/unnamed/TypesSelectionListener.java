/*
 * Stores the types confirmed in the multi-choice dialog into the filter list for the current
 * report type and updates that summary.
 */
package unnamed;

import java.util.List;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class TypesSelectionListener implements ResultCallback {

    final ReportFragment reportFragment;
    private final int reportType;

    TypesSelectionListener(ReportFragment reportFragment, int reportType) {
        this.reportFragment = reportFragment;
        this.reportType = reportType;
    }

    @Override
    public void onResult(String result, List<Long> ids) {
        Filter filter = reportFragment.getArguments().getParcelable("Filter");

        // Type 0 writes the fuel-type list and summary; any other report type writes the
        // service-type list and summary. In each case the list is cleared first, so the new choice
        // replaces the old one.
        if (reportType == 0) {
            filter.getList("Types").clear();
            filter.getList("Types").addAll(ids);

            reportFragment.reportAdapter.setFuelFilter(result);
        } else {
            filter.getList("ServiceTypes").clear();
            filter.getList("ServiceTypes").addAll(ids);

            reportFragment.reportAdapter.setServiceFilter(result);
        }

        reportFragment.reportAdapter.notifyDataSetChanged();
    }
}
