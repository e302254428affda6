/*
 * Applies loader updates to the owner's progress dialog, matching TaskLoader's post methods: code
 * 2 carries text in the bundle and code 1 carries progress in arg1. Updates are skipped while no
 * dialog exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final LoaderProgressDialogFragment owner;

    ProgressHandler(LoaderProgressDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                String messageTask = TaskLoader.extractMessage(message);
                if (messageTask != null && owner.progressDialog != null)
                    owner.progressDialog.setMessage(messageTask);
                break;
            case 1:
                if (owner.progressDialog != null) {
                    owner.progressDialog.setProgress(TaskLoader.getProgress(message));
                }
                break;
        }
    }
}
