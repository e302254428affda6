package unnamed;

import android.content.DialogInterface;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Keeps the shared checked array in step with the ticks in the dialog.
 */
public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MainForm activity;
    private final boolean[] checked;

    public MultiChoiceListener(MainForm activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
        // whichButton is the item index and must be within the checked array.
        checked[whichButton] = isChecked;
    }
}
