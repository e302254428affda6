/*
 * Cancel-button handler of the edit dialog; it does nothing, so the dialog closes without sending
 * any result to the target.
 */
package unnamed;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {

    final EditDialogFragment fragment;

    EditCancelListener(EditDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        //Nothing to do there
    }
}
