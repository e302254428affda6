/*
 * Form for adding or renaming one service type, placed in the right container. The "ID" argument
 * picks the mode: missing or -1 means add, and any other value loads that row's name. Save cleans
 * the entered name and skips a duplicate-name lookup when the name is unchanged. It then inserts
 * or updates, tells the target fragment the new id after an insert, and pops the back stack;
 * cancel just pops.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ServiceTypeEditFragment extends SherlockFragment {
    public static final String TAG = ServiceTypeEditFragment.class.getSimpleName();
    private EditText nameEdit;
    /**
     * -1 marks add mode; onCreateView sets it from the arguments.
     */
    private long serviceTypeId = -1L;
    /**
     * Set only when the target fragment implements OnItemSelectedListener; otherwise null, and
     * inserts notify no one.
     */
    private OnItemSelectedListener listener;
    /**
     * Unescaped name as loaded; stays null in add mode, so every save there runs the lookup.
     */
    private String originalName;

    /**
     * Leaves arguments unset; onCreateView reads them, so the caller must supply a Bundle before
     * the view is created.
     */
    public static ServiceTypeEditFragment newInstance() {
        return new ServiceTypeEditFragment();
    }

    /**
     * An empty Bundle puts the form in add mode, the target fragment lets onAttach find the
     * listener, and the back stack entry is what dismissSelf pops.
     */
    public static void show(Fragment targetFragment) {
        ServiceTypeEditFragment fragment = new ServiceTypeEditFragment();
        fragment.setArguments(new Bundle());
        fragment.setTargetFragment(targetFragment, 0);

        FragmentTransaction ft = targetFragment.getActivity()
                .getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.right_container, fragment, TAG);
        ft.addToBackStack(TAG);
        ft.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) targetFragment;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for the save and cancel items to appear in the options menu.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.addservtypedialog, container, false);

        nameEdit = (EditText) contentView.findViewById(R.id.servTypeTextBox);

        serviceTypeId = getArguments().getLong("ID", -1L);
        if (serviceTypeId == -1L) {
            getSherlockActivity().getSupportActionBar().setTitle(R.string.addservtype);
        } else {
            // Read synchronously; the title and text are set only if the row exists.
            Cursor cursor = getActivity().getContentResolver().query(
                    ContentUris.withAppendedId(ServiceTypesTable.contentUri, serviceTypeId), null, null, null, null);
            if (cursor.moveToFirst()) {
                getSherlockActivity().getSupportActionBar().setTitle(R.string.editservtype);
                originalName = Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));
                nameEdit.setText(originalName);
            }
            cursor.close();
        }
        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Item ids reuse the string resource ids that onOptionsItemSelected switches on.
        MenuItem saveItem = menu.add(Menu.NONE, R.string.save, 0, R.string.save);
        saveItem.setIcon(R.drawable.ic_action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItem cancelItem = menu.add(Menu.NONE, R.string.cancel, 1, R.string.cancel);
        cancelItem.setIcon(R.drawable.ic_action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.string.save:
                // Whitespace-only input fails validation and shows validDialog; the form stays
                // open.
                if (isNameValid()) {
                    Uri uri;
                    ContentValues values = new ContentValues();
                    // Brackets, commas and semicolons are removed before trimming and escaping,
                    // e.g. " Oil [filter]; " becomes "Oil filter".
                    values.put("NAME", Utils.escapeQuotes(
                            nameEdit.getText().toString().replace("[", "").replace("]", "").replace(",", "").replace(";", "").trim()));
                    Cursor checkCursor = null;
                    if (!values.getAsString("NAME").equals(originalName)) {
                        checkCursor = getActivity().getContentResolver().query(ServiceTypesTable.contentUri, null,
                                "NAME='" + values.getAsString("NAME") + "'", null, null);
                    }
                    // Proceeds when no lookup ran, the result lacks a NAME column, or no row
                    // matched.
                    if (checkCursor == null || checkCursor.getColumnIndex("NAME") == -1 || !checkCursor.moveToFirst()) {
                        if (serviceTypeId == -1) {
                            // parseId takes the new row id from the returned uri, and the target
                            // fragment is told of it before the form closes.
                            uri = getActivity().getContentResolver().insert(ServiceTypesTable.contentUri, values);
                            if (listener != null) {
                                listener.onItemSelected(ServiceTypesTable.class, ContentUris.parseId(uri));
                            }
                            dismissSelf();
                            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                        } else {
                            getActivity().getContentResolver().update(ContentUris.withAppendedId(ServiceTypesTable.contentUri, serviceTypeId), values, null, null);
                            dismissSelf();
                            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A matching name only shows nameexist; nothing is written and the form
                        // stays open.
                        Toast.makeText(getActivity(), R.string.nameexist, Toast.LENGTH_LONG).show();
                    }
                    // Closed only when a lookup was opened.
                    if (checkCursor != null) {
                        checkCursor.close();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.string.cancel:
                dismissSelf();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isNameValid() {
        return nameEdit.getText().toString().trim().length() != 0;
    }

    private void dismissSelf() {
        // Pops the transaction added by show, restoring what the right container held before.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
