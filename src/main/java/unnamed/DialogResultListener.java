/*
 * Callback a dialog uses to report its result, tagged by dialog name, with optional arguments.
 */
package unnamed;

import android.os.Bundle;

public interface DialogResultListener {
    void onDialogResult(String dialogTag, Bundle args);
}
