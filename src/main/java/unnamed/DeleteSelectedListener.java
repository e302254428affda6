/*
 * Handles confirming a clear-data dialog. For each ticked entry it deletes every row behind one
 * content URI, then shows a success or an error toast. The checked array is read only when the
 * button is pressed, so it must hold the user's ticks by then.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.forms.MainForm;

public class DeleteSelectedListener implements DialogInterface.OnClickListener {
    final MainForm activity;
    private final CharSequence[] items;
    private final boolean[] checked;

    public DeleteSelectedListener(MainForm activity, CharSequence[] items, boolean[] checked) {
        this.activity = activity;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Index maps to table: 0 fuels, 1 services, 2 saved reports, and any further index is
            // ignored. A null selection deletes all rows. If one delete throws, the later ones are
            // skipped and the error toast shows.
            for( int i = 0; i < items.length; i++ ) {
                if(checked[i]) {
                    switch(i) {
                        case 0:
                            activity.getContentResolver().delete(FuelsTable.contentUri, null, null);
                        break;
                        case 1:
                            activity.getContentResolver().delete(ServicesTable.contentUri, null, null);
                        break;
                        case 2:
                            activity.getContentResolver().delete(ReportSavesTable.contentUri, null, null);
                        break;
                    }
                }
            }
            Toast.makeText(activity, R.string.success,  Toast.LENGTH_LONG).show();
        } catch(Exception ex) {
            Toast.makeText(activity, R.string.error,  Toast.LENGTH_LONG).show();
        }
    }
}
