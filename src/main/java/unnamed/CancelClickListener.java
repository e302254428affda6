/*
 * Snooze button handler that only cancels the dialog, which ServiceNotifyDialog.onCancel turns
 * into finishing the host activity.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ServiceNotifyDialog fragment;

    CancelClickListener(ServiceNotifyDialog fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
