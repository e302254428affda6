package unnamed;

import android.content.DialogInterface;

/**
 * Records each checkbox toggle into the shared array that the Save button reads.
 */
class ReportMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final ReportFragment reportFragment;
    private final boolean[] selected;

    ReportMultiChoiceListener(ReportFragment reportFragment, boolean[] selected) {
        this.reportFragment = reportFragment;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Index matches the adapter position shown in the dialog.
        selected[which] = isChecked;
    }
}
