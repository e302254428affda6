/*
 * Switches the report type from the single-choice dialog and resets the type filters to match.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.forms.reports.filters.Filter;

class ReportTypeClickListener implements DialogInterface.OnClickListener {

    final ReportFragment reportFragment;

    ReportTypeClickListener(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Written to the arguments so later list clicks and the generate action see the new type.
        reportFragment.getArguments().putInt("ReportType", which);

        Filter filter = reportFragment.getArguments().getParcelable("Filter");
        // Both type lists are cleared, so no earlier fuel or service choice carries over to the
        // new type. The summaries are then reset to "all" so they agree with the empty lists.
        filter.getList("Types").clear();
        filter.getList("ServiceTypes").clear();

        reportFragment.reportAdapter.setSelectedIndex(which);
        reportFragment.reportAdapter.setFuelFilter(reportFragment.getString(R.string.all));
        reportFragment.reportAdapter.setServiceFilter(reportFragment.getString(R.string.all));
        reportFragment.reportAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }
}
