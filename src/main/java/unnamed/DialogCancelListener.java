/*
 * Button handler that cancels the dialog it is attached to, which also fires that dialog's cancel
 * listener when one is set.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.carsmanager.forms.MainForm;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainForm activity;

    public DialogCancelListener(MainForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }


}
