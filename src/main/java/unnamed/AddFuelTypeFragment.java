/*
 * Shows a form for adding or editing one fuel type, made of a name and a cost, stored through
 * TypesTable's content URI. When the "ID" argument is present, onCreateView loads that row to fill
 * the fields and keeps its name; otherwise it shows the add title. Save validates the input,
 * cleans the name and checks for a name clash only when the name differs from the loaded one, then
 * updates or inserts the row. After an insert, the target fragment is told the new row id if it
 * implements OnItemSelectedListener. Both save and cancel leave by popping the back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class AddFuelTypeFragment extends SherlockFragment {
	
	public static final String TAG = AddFuelTypeFragment.class.getSimpleName();
	
	private EditText fuelTypeBox, costBox;
	/**
	 * Holds the unescaped name of the row being edited; it stays null when adding, so the
	 * duplicate check on save runs for every new type.
	 */
	private String originalName;
	private OnItemSelectedListener callback;
	/**
	 * -1 means a new type is being added; any other value is the id of the row being edited, read
	 * from the "ID" argument in onCreateView.
	 */
	private long editId = -1;

	
	public static AddFuelTypeFragment newInstance() {
		return new AddFuelTypeFragment();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The listener is taken from the target fragment set by whoever opened this form, and
		// onDetach clears it so no stale reference is kept.
		Fragment fragment = getTargetFragment();
		if (fragment != null && (fragment instanceof OnItemSelectedListener)) {
			callback = (OnItemSelectedListener) fragment;		
		}
	}
	
	
	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is not invoked and the Save and Cancel items
		// never appear.
		setHasOptionsMenu(true);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.addtypedialog, container, false);
		
		fuelTypeBox = (EditText) root.findViewById(R.id.FuelTypeTextBox);
		costBox = (EditText) root.findViewById(R.id.CostTextBox);
		// newInstance sets no arguments, so a caller must attach a bundle before the view is
		// created; a bundle without "ID" gives -1, which means add mode.
		editId = getArguments().getLong("ID", -1);
		
		if (editId != -1) {
			Cursor cursor = getActivity().getContentResolver().query(
					ContentUris.withAppendedId(TypesTable.contentUri, editId),
					null, null, null, null);
			// When no row matches the id, the fields stay blank and the title is left as it was.
			if (cursor.moveToFirst()) {
				getSherlockActivity().getSupportActionBar().setTitle(R.string.editfueltype);
				originalName = Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));
				fuelTypeBox.setText(originalName);
				costBox.setText(Utils.formatDecimalNoGrouping(cursor.getDouble(
						cursor.getColumnIndex("COST"))));
			}
			cursor.close();
		} else {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.addfueltype);
		}
		
		return root;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Each item id reuses its string resource id, which is what onOptionsItemSelected switches
		// on.
		menu.add(0, R.string.save, 0, R.string.save).setIcon(R.drawable.ic_action_ok)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, R.string.cancel, 1, R.string.cancel).setIcon(R.drawable.ic_action_cancel)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.save:
			if (isInputValid()) {
				ContentValues values = new ContentValues();
				// Brackets, commas and semicolons are removed and the result trimmed before quotes
				// are escaped, e.g. " [Diesel], " becomes "Diesel".
				String name = Utils.escapeQuotes(fuelTypeBox.getText().toString().replace("[", "")
						.replace("]", "").replace(",", "").replace(";", "").trim());
				values.put("NAME", name);
				// isInputValid has checked that the cost reads as a number.
				values.put("COST", Double.valueOf(costBox.getText().toString()));
				Cursor cursor = null;
				// only check for duplicates when the name was changed
				if (!values.getAsString("NAME").equals(originalName)) { 
					cursor = getActivity().getContentResolver().query(
							TypesTable.contentUri,
							null, "NAME='" + values.getAsString("NAME") + "'", null, null);
				}
				// A clash is reported only when the query ran and returned a row; the cursor stays
				// null when the name is unchanged, so an edit that keeps its name goes straight to
				// the update.
				if (cursor != null && cursor.getColumnIndex("NAME") != -1 &&
						cursor.moveToFirst()) {
					Toast.makeText(getActivity(), R.string.nameexist, Toast.LENGTH_LONG).show(); 
				} else {
					if (editId != -1) {
						// The row is updated by id using the same values as an insert. closeDialog
						// runs before the toast, which works because popBackStack is asynchronous
						// and the activity is still reachable.
						getActivity().getContentResolver().update(
								ContentUris.withAppendedId(TypesTable.contentUri, editId),
								values, null, null);
						closeDialog();
						Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
					} else {		
						Uri uri = getActivity().getContentResolver().insert(
								TypesTable.contentUri, values);
						if (callback != null) {
							// ContentUris.parseId reads the trailing id of the returned URI; the
							// listener gets TypesTable.class together with that id.
							callback.onItemSelected(TypesTable.class, ContentUris.parseId(uri));
						}

						closeDialog();
						Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
					}
				}
				// Closed here so the cursor is released on both the clash and the save branches.
				if (cursor != null) {
					cursor.close();
				}
			} else {
				// Invalid input keeps the form open and only shows a message.
				Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.string.cancel:
			closeDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	private boolean isInputValid() {
		// A name counts as valid when it is not blank before cleaning. The cost is valid when
		// Utils.isNumber accepts the raw text.
		return fuelTypeBox.getText().toString().trim().length() != 0 &&
				Utils.isNumber(costBox.getText());
	}
	
	
	private void closeDialog() {
		// Both save and cancel leave the form by removing the top back-stack entry.
		getActivity().getSupportFragmentManager().popBackStack();
	}

}
