/*
 * Yes-button handler of the delete confirmation: it tells the dialog's result listener that
 * deletion was confirmed, tagged "DeleteConfirmDialog", with no arguments.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteConfirmDialogFragment fragment;

    DeleteConfirmListener(DeleteConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        fragment.listener.onDialogResult("DeleteConfirmDialog", null);
    }
}
