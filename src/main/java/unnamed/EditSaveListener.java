/*
 * Save-button handler. It packs the typed text, the isUpdate flag and, when present, the record ID
 * into a new Bundle. It then passes that Bundle to the dialog's result listener, tagged
 * "EditConfirmDialog".
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

class EditSaveListener implements DialogInterface.OnClickListener {

    final EditDialogFragment fragment;
    private final EditText input;

    EditSaveListener(EditDialogFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Bundle args = new Bundle();
        if(fragment.getArguments().containsKey("ID")) {
            args.putLong("ID", fragment.getArguments().getLong("ID"));
        }
        args.putString("EditDialogValue", input.getText().toString());
        // getBoolean returns false when the caller set no isUpdate flag, so the result then
        // carries false.
        args.putBoolean("isUpdate", fragment.getArguments().getBoolean("isUpdate"));
        fragment.listener.onDialogResult("EditConfirmDialog", args);
    }
}
