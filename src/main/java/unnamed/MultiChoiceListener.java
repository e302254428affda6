package unnamed;

import android.content.DialogInterface;

/**
 * Keeps the shared checked array in step with the ticks in a multi-choice dialog; nothing else
 * reads the ticks until the dialog's confirm button does.
 */
public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;

    public MultiChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
        // whichButton is the item index and must be within the checked array.
        checked[whichButton] = isChecked;
    }
}
