/*
 * Stores the cars confirmed in the multi-choice dialog into the report filter and shows their
 * joined names as the car summary.
 */
package unnamed;

import java.util.List;

import psv.apps.carsmanager.forms.reports.filters.Filter;

class CarsSelectionListener implements ResultCallback {

    final ReportFragment reportFragment;

    CarsSelectionListener(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public void onResult(String result, List<Long> ids) {
        Filter filter = reportFragment.getArguments().getParcelable("Filter");
        // Clearing first makes the choice replace the old list rather than add to it; confirming
        // with nothing ticked leaves the list empty and the summary "all".
        filter.getList("Cars").clear();
        filter.getList("Cars").addAll(ids);

        reportFragment.reportAdapter.setCarFilter(result);
        reportFragment.reportAdapter.notifyDataSetChanged();
    }
}
