/*
 * Shows a yes/no alert asking to confirm deleting a given number of records, and reports a Yes to
 * the target fragment through DialogResultListener. newInstance stores the count and sets the
 * target. onAttach resolves the listener that DeleteConfirmListener later calls, and onDetach
 * clears it again.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import psv.apps.carsmanager.R;

public class DeleteConfirmDialogFragment extends DialogFragment {

    DialogResultListener listener;
    public static DeleteConfirmDialogFragment newInstance(CheckableListFragment fragment,
                                                          int deletedRecordsCount) {
        DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
        dialog.setTargetFragment(fragment, 0);
        Bundle args = new Bundle();
        // The count is kept in the arguments Bundle so it is still there when the fragment is
        // recreated, and it fills the deleteSure message.
        args.putInt("deletedRecordsCount", deletedRecordsCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder marks the dialog not cancelable, so only Yes or No closes it.
        builder.setMessage(getString(R.string.deleteSure, getArguments().getInt("deletedRecordsCount")))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.no,  new DeleteCancelListener(this));
        builder.setTitle(R.string.warning);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any cast failure is rethrown as ClassCastException with a clearer message; a null
            // target casts without error and leaves the listener null.
            listener = (DialogResultListener) getTargetFragment();
        } catch (Exception e) {
            throw new ClassCastException("TargetFragment must implement DialogResultListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
