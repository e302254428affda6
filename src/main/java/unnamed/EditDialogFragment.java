/*
 * Builds a dialog with a label and a text field for entering a save name, prefilled from the
 * "EditDialogValue" argument. The caller passes the target fragment and an argument Bundle to
 * newInstance. onAttach casts the target to DialogResultListener, which EditSaveListener calls
 * with the entered text on Save, and onDetach clears it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import psv.apps.carsmanager.R;

public class EditDialogFragment extends DialogFragment{

    DialogResultListener listener;
    public static EditDialogFragment newInstance(Fragment fragment, Bundle args)  {
        EditDialogFragment dialogFragment = new EditDialogFragment();
        dialogFragment.setTargetFragment(fragment, 0);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.savereporttitle);
        InputFilter[] filters = new InputFilter[1];
        // The 20-character limit is set after the initial text is appended, and filters act only
        // on later edits, so a longer prefilled value is shown whole.
        filters[0] = new InputFilter.LengthFilter(20);
        final EditText input = new EditText(getActivity());
        input.append(getArguments().getString("EditDialogValue"));
        input.setFilters(filters);
        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 10 on the left and right, 3 on the top and bottom.
        params.setMargins(10, 3, 10, 3);
        TextView tv = new TextView(getActivity());
        tv.setText(R.string.entersavename);
        body.addView(tv, params);
        body.addView(input, params);
        builder.setView(body);
        builder.setPositiveButton(R.string.save, new EditSaveListener(this, input));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new EditCancelListener(this));
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike DeleteConfirmDialogFragment, a wrong target type surfaces here as the plain
        // ClassCastException from the cast.
        listener = (DialogResultListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
