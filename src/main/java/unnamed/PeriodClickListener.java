package unnamed;

import android.content.DialogInterface;

import psv.apps.carsmanager.forms.reports.filters.Filter;

/**
 * Applies the period picked in the single-choice dialog to the report filter and its summary row.
 */
class PeriodClickListener implements DialogInterface.OnClickListener {

    final ReportFragment reportFragment;

    PeriodClickListener(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Filter filter = reportFragment.getArguments().getParcelable("Filter");
        // The dialog position becomes the only "Periods" entry; picking the third item stores [2].
        // ReportFragment reads entry 0 back as the dialog's preselected item.
        filter.getList("Periods").clear();
        filter.getList("Periods").add((long) which);

        reportFragment.reportAdapter.setPeriod((long) which);
        reportFragment.reportAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }
}
