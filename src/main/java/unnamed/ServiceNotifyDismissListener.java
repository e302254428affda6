/*
 * Dismiss button handler: writes NOTIFY_ENABLED = 0 to the service row named by the dialog's "ID"
 * argument, then cancels the dialog, which makes ServiceNotifyDialog finish its activity.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;

class ServiceNotifyDismissListener implements DialogInterface.OnClickListener {
    final ServiceNotifyDialog fragment;

    ServiceNotifyDismissListener(ServiceNotifyDialog fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        ContentValues values = new ContentValues();
        values.put("NOTIFY_ENABLED", 0);
        fragment.getActivity().getContentResolver().update(
                ContentUris.withAppendedId(ServicesTable.contentUri, fragment.getArguments().getLong("ID")), values, null, null);
        dialog.cancel();
    }
}
