package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the multi-choice dialog's save button. It turns the ticked positions into row ids,
 * builds their joined labels, and hands both to the given result callback.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

    final ReportFragment reportFragment;
    private final boolean[] selected;
    private final UriCursorAdapter adapter;
    private final ResultCallback selectionListener;

    PositiveClickListener(ReportFragment reportFragment, boolean[] selected, UriCursorAdapter adapter, ResultCallback selectionListener) {
        this.reportFragment = reportFragment;
        this.selected = selected;
        this.adapter = adapter;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<Long> ids = new ArrayList<Long>();

        // Index i of selected is adapter position i, because getSelectedFlags sizes the array from
        // adapter.getCount. With {true, false, true}, the ids at positions 0 and 2 are passed on.
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                ids.add(adapter.getItemId(i));
            }
        }

        // Labels are resolved from the same ids, so an empty choice reaches the callback as the
        // "all" string with an empty list.
        selectionListener.onResult(reportFragment.getSelectedNames(adapter, ids), ids);
        dialog.dismiss();
    }
}
