/*
 * Negative-button handler for the delete confirmation; it does nothing, so pressing No just lets
 * the dialog close with no result reported.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteConfirmDialogFragment fragment;

    DeleteCancelListener(DeleteConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        //Nothing to do there
    }
}
