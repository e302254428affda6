/*
 * Shows a form that adds a new car or edits an existing one through the cars content provider, and
 * writes the result back when the user saves. onCreateView reads the "ID" argument: with an id it
 * loads that row into the fields and spinners, without one it starts empty. onOptionsItemSelected
 * validates the input, cleans and escapes the names, and rejects a name pair that already exists.
 * On edit it also rejects a start distance above the value from the minimum-distance query; it
 * then updates or inserts and pops the back stack. After an insert, the target fragment set in
 * showIn is told the new car's id.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class CarFormFragment extends SherlockFragment {

    public static final String TAG = CarFormFragment.class.getSimpleName();

    private EditText madeEditText;

    private EditText modelEditText;

    private EditText startDistanceEditText;

    private IcsSpinner quantUnitSpinner;

    private IcsSpinner distUnitSpinner;

    private IcsSpinner fuelExpUnitSpinner;

    /**
     * The stored (escaped) make as last loaded; save compares the new escaped value against it to
     * decide whether a duplicate lookup is needed. It stays null in add mode, so any entered name
     * counts as changed.
     */
    private String originalMade;

    private String originalModel;

    private OnItemSelectedListener listener;

    /**
     * Row id being edited; -1 means add mode, both when no "ID" argument is present and before
     * onCreateView runs.
     */
    private long carId = -1;

    public static CarFormFragment newInstance() {
        return new CarFormFragment();
    }

    /**
     * Opens the form in add mode in the right-hand container: the empty argument bundle holds no
     * "ID", so carId stays -1. The owner becomes the target fragment, which onAttach checks for
     * the selection listener.
     */
    public static void showIn(Fragment owner) {
        CarFormFragment carForm = new CarFormFragment();
        carForm.setArguments(new Bundle());
        carForm.setTargetFragment(owner, 0);

        FragmentManager fragmentManager = owner.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragmentTransaction.replace(R.id.right_container, carForm, TAG);
        // Adding to the back stack lets closeForm's popBackStack return to the owner's screen
        // after save or cancel.
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment target = getTargetFragment();

        // The listener comes only from the target fragment, so a form created without
        // setTargetFragment never reports a new car's id.
        if (target != null && target instanceof OnItemSelectedListener) {
            this.listener = (OnItemSelectedListener) target;
        }
    }

    @Override
    public void onDetach() {
        // Dropped on detach so that no save path calls back into a fragment that is no longer
        // attached.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the save and cancel actions appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addcardialog, container, false);

        madeEditText = (EditText) view.findViewById(R.id.MadeTextBox);
        modelEditText = (EditText) view.findViewById(R.id.ModelTextBox);
        startDistanceEditText = (EditText) view.findViewById(R.id.StartDistanceTextBox);

        quantUnitSpinner = (IcsSpinner) view.findViewById(R.id.CarQuantUnitSpinner);
        ArrayAdapter<CharSequence> quantAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.quantityunitlist, R.layout.spinner_item);
        quantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantUnitSpinner.setAdapter(quantAdapter);

        distUnitSpinner = (IcsSpinner) view.findViewById(R.id.CarDistUnitSpinner);
        ArrayAdapter<CharSequence> distAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.distanceunitlistview, R.layout.spinner_item);
        distAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distUnitSpinner.setAdapter(distAdapter);

        fuelExpUnitSpinner = (IcsSpinner) view.findViewById(R.id.CarFuelExpUnitSpinner);
        ArrayAdapter<CharSequence> expAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.fuelexpunitlist, R.layout.spinner_item);
        expAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fuelExpUnitSpinner.setAdapter(expAdapter);

        // Any id other than -1 switches the form to edit mode and loads that row from the
        // provider.
        carId = getArguments().getLong("ID", -1);
        if (carId != -1) {
            Uri uri = ContentUris.withAppendedId(CarsTable.contentUri, carId);
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

            // If the id matches no row, the fields stay empty and the title is not changed, yet
            // carId stays set, so a later save still goes down the update path.
            if (cursor.moveToFirst()) {
                getSherlockActivity().getSupportActionBar().setTitle(R.string.editcar);

                // Stored names are kept escaped, so they are unescaped for display and compared
                // in their stored form later.
                originalMade = cursor.getString(cursor.getColumnIndex("MADE"));
                originalModel = cursor.getString(cursor.getColumnIndex("MODEL"));

                madeEditText.setText(Utils.unescapeQuotes(originalMade));
                modelEditText.setText(Utils.unescapeQuotes(originalModel));
                startDistanceEditText.setText(Utils.formatDecimalNoGrouping(cursor.getDouble(cursor.getColumnIndex("START_DISTANCE"))));

                // Unit choices are stored as spinner positions. Reordering the quantityunitlist,
                // distanceunitlistview or fuelexpunitlist arrays therefore changes the meaning of
                // rows already saved.
                quantUnitSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("QUANT_PARAM")));
                distUnitSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("DIST_PARAM")));
                fuelExpUnitSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("FUELEXP_PARAM")));
            }
            // Closed here because the cursor is used only to fill the fields once.
            cursor.close();
        } else {
            getSherlockActivity().getSupportActionBar().setTitle(R.string.addcar);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The string resource ids double as menu item ids, which onOptionsItemSelected switches
        // on.
        menu.add(0, R.string.save, 0, R.string.save)
            .setIcon(R.drawable.ic_action_ok)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add(0, R.string.cancel, 1, R.string.cancel)
            .setIcon(R.drawable.ic_action_cancel)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Every branch returns true except the default, which passes unknown items to the
        // superclass.
        switch (item.getItemId()) {
            case R.string.save: {
                if (validateInput()) {
                    ContentValues values = new ContentValues();

                    // Brackets, commas and semicolons are removed before trimming and escaping;
                    // for example " Ford [GT], X; " becomes "Ford GT X". The duplicate check and
                    // the stored value both use this cleaned form.
                    values.put("MADE",
                               Utils.escapeQuotes(
                                   madeEditText.getText().toString().replace("[", "")
                                      .replace("]", "").replace(",", "")
                                      .replace(";", "").trim()));

                    values.put("MODEL",
                               Utils.escapeQuotes(
                                   modelEditText.getText().toString().replace("[", "")
                                      .replace("]", "").replace(",", "")
                                      .replace(";", "").trim()));

                    // validateInput() has checked that the start distance reads as a number.
                    values.put("START_DISTANCE", Double.valueOf(startDistanceEditText.getText().toString()));
                    values.put("QUANT_PARAM", quantUnitSpinner.getSelectedItemPosition());
                    values.put("DIST_PARAM", distUnitSpinner.getSelectedItemPosition());
                    values.put("FUELEXP_PARAM", fuelExpUnitSpinner.getSelectedItemPosition());

                    // Only look for a duplicate car when the name was changed
                    Cursor existCheck = null;
                    // Compares the escaped, cleaned value against the stored original, so names
                    // with stripped characters count as changed.
                    if (!values.getAsString("MADE").equals(originalMade) || !values.getAsString("MODEL").equals(originalModel)) {
                        String exCheckQuery = "MADE=? AND MODEL=?";
                        String[] exCheckArgs = { values.getAsString("MADE"), values.getAsString("MODEL") };

                        // A null projection returns all columns, which lets the column-index check
                        // below find MADE.
                        existCheck = getActivity().getContentResolver().query(CarsTable.contentUri, null, exCheckQuery, exCheckArgs, null);
                    }

                    // A duplicate is reported only when the lookup ran, has a MADE column and
                    // returned at least one row. In that case nothing is written and the form
                    // stays open.
                    if (existCheck != null && existCheck.getColumnIndex("MADE") != -1 && existCheck.moveToFirst()) {
                        Toast.makeText(getActivity(), R.string.carnameexist, Toast.LENGTH_LONG).show();
                    } else {
                        if (carId != -1) {
                            Uri minDistUri = ContentUris.withAppendedId(CarsTable.minDistanceUri, carId);
                            // In edit mode the new start distance is checked against the minimum
                            // START_DISTANCE returned for this car before the update.
                            Cursor minDist = getActivity().getContentResolver().query(minDistUri, null, null, null, null);

                            int columnIndex = minDist.getColumnIndex("START_DISTANCE");
                            // The update is refused only when a minimum exists and the new value
                            // is greater than it. With a minimum of 1000, entering 1200 shows the
                            // message with 1000, while entering 1000 or 900 saves. A null or
                            // missing minimum always allows the save.
                            if (minDist.moveToFirst() && !minDist.isNull(columnIndex)
                                    && !(values.getAsDouble("START_DISTANCE") <= minDist.getDouble(columnIndex))) {
                                Toast.makeText(getActivity(),
                                               getActivity().getResources().getString(R.string.distmustless)
                                                   + " "
                                                   + Utils.formatDecimal(minDist.getDouble(columnIndex)),
                                               Toast.LENGTH_LONG).show();
                            } else {
                                Uri uri = ContentUris.withAppendedId(CarsTable.contentUri, carId);
                                getActivity().getContentResolver().update(uri, values, null, null);

                                Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                                closeForm();
                            }

                            // Closed on both branches; the cursor is only read for the single
                            // comparison value.
                            minDist.close();
                        } else {
                            // The insert returns the new row's URI, and parseId takes its trailing
                            // id for the listener.
                            Uri carUri = getActivity().getContentResolver().insert(CarsTable.contentUri, values);
                            if (listener != null) {
                                listener.onItemSelected(CarsTable.class, ContentUris.parseId(carUri));
                            }

                            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                            closeForm();
                        }
                    }
                    // The duplicate-lookup cursor is closed after every outcome, including a
                    // detected duplicate.
                    if (existCheck != null) {
                        existCheck.close();
                    }
                } else {
                    // Failed validation shows a short toast and keeps the form open with the
                    // user's input.
                    Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_SHORT).show();
                }

                result = true;

                break;
            }
            case R.string.cancel: {
                closeForm();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    /**
     * Make and model must not be blank, and the start distance must read as a number.
     */
    private boolean validateInput() {
        return madeEditText.getText().toString().trim().length() != 0 &&
            modelEditText.getText().toString().trim().length() != 0 &&
            Utils.isNumber(startDistanceEditText.getText());
    }

    /**
     * Pops the transaction pushed in showIn. Both a successful save and cancel leave the form this
     * way.
     */
    private void closeForm() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
