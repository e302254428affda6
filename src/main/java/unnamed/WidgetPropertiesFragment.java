/*
 * Settings screen for the widget. It builds one radio button per car and per fuel type from the
 * database and preselects the ids stored in a private preferences file. On save it replaces that
 * file's contents with the checked ids and sends a widget update. The host activity need not
 * implement ActivityListener; without it the drawer calls are skipped.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class WidgetPropertiesFragment extends SherlockFragment {
	
	/**
	 * Filled in onCreateView and read back by the save action.
	 */
	private RadioGroup carsGroup, fuelTypesGroup;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private ActivityListener listener;
	

    public static WidgetPropertiesFragment newInstance() {
    	return new WidgetPropertiesFragment();
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Optional; any other activity leaves listener null.
        if(activity instanceof ActivityListener)
        	listener = (ActivityListener) activity;
    }
    
    
    @Override
    public void onDetach() {
    	listener = null;
    	super.onDetach();
    }
	
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Reopens the right drawer on every resume.
    	if(listener != null)
    		listener.openDrawer(Gravity.RIGHT);
    }
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setHasOptionsMenu(true);
    	super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.widgetproperties, null, false);
    	
    	// The same file is cleared and rewritten on save.
    	prefs = getActivity().getSharedPreferences("psv.apps.carsmanwidgetprefs", Activity.MODE_PRIVATE);
		
	carsGroup = (RadioGroup) rootView.findViewById(R.id.CarsListGroup);
	// currently saved car ID
	long widgetCarID = prefs.getLong("widgetCarId", -1L);
	// currently saved fuel type ID, stored as long or as int
	long widgetFuelTypeId;
	// getLong throws ClassCastException when the value was stored as an int, so that form is read
	// next; any other failure falls back to -1.
	try {
		widgetFuelTypeId = prefs.getLong("widgetFuelTypeId", -1L);
	}
	catch(Exception e) {
		try {
			widgetFuelTypeId = prefs.getInt("widgetFuelTypeId", -1);
		}
		catch(Exception e1) {
			widgetFuelTypeId = -1L;
		}
	}

	// get all cars from DB
	RadioButton radioButton;
	long id;
	// All cars, unfiltered; the cursor is closed after the loop.
	Cursor cursor = getActivity().getContentResolver().query(CarsTable.contentUri, null, null, null, null);
	if (cursor.moveToFirst()) {
		do {
			// change default checkbox button to customized one
			radioButton = new RadioButton(getActivity());
			radioButton.setButtonDrawable(R.drawable.defcheckbox);
			// fill all fields in
			radioButton.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("MADE")) + " " +
					cursor.getString(cursor.getColumnIndex("MODEL"))));
			// save current ID in radio button field
			id = cursor.getLong(cursor.getColumnIndex("_id"));
			// The row id, narrowed to int, becomes the view id, so save reads the car id back from
			// getId; e.g. row 5 gets view id 5. Only a button whose id equals the stored one gets
			// checked.
			radioButton.setId((int) id);
			carsGroup.addView(radioButton);
			// set current checked button
			if (widgetCarID == id)
				carsGroup.check(radioButton.getId());
		}
		while (cursor.moveToNext());
	}
	cursor.close();
	
	fuelTypesGroup = (RadioGroup) rootView.findViewById(R.id.TypesListGroup);
	// Same steps for fuel types, reusing cursor, radioButton and id.
	cursor = getActivity().getContentResolver().query(TypesTable.contentUri, null, null, null, null);
	if (cursor.moveToFirst()) {
		do {
			// change default checkbox button to customized one
			radioButton = new RadioButton(getActivity());
			radioButton.setButtonDrawable(R.drawable.defcheckbox);
			// fill all fields in
			radioButton.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME"))));
			// save current ID in radio button field
			id = cursor.getLong(cursor.getColumnIndex("_id"));
			radioButton.setId((int) id);
			fuelTypesGroup.addView(radioButton);
			// set current checked button
			if (widgetFuelTypeId == id)
				fuelTypesGroup.check(radioButton.getId());
		}
		while (cursor.moveToNext());
	}
	cursor.close();
	
    	return rootView;
    }


	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The action bar title is set whenever the menu is built.
    	getSherlockActivity().getSupportActionBar().setTitle(R.string.choosecar);
        menu.add(Menu.NONE, R.string.save, 0, R.string.save)
        	.setIcon(R.drawable.ic_action_ok)
        	.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.string.cancel, 1, R.string.cancel)
        	.setIcon(R.drawable.ic_action_cancel)
        	.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.string.save:
				editor = prefs.edit();
				// The clear is committed at once, so a group with nothing checked leaves its key
				// absent and the next load reads -1.
				editor.clear().commit();
				// save ID of chosen car
				RadioButton radioButton;
				// Stops at the first checked button; a RadioGroup allows only one anyway.
				for (int i = 0; i < carsGroup.getChildCount(); i++) {
					radioButton = (RadioButton) carsGroup.getChildAt(i);
					if (radioButton.isChecked()) {
						editor.putLong("widgetCarId", radioButton.getId());
						break;
					}
				}
				
				// save ID of chosen fuel type
				for (int i = 0; i < fuelTypesGroup.getChildCount(); i++) {
					radioButton = (RadioButton) fuelTypesGroup.getChildAt(i);
					if (radioButton.isChecked()) {
						// Written as a long, so the next load reads it with getLong directly.
						editor.putLong("widgetFuelTypeId", radioButton.getId());
						break;
					}
				}
				// The new ids are committed before the widget update is sent.
				editor.commit();
	
				// push widget update with the new settings
				Utils.sendWidgetUpdate(getActivity());
				if(listener != null)
					listener.closeDrawer(Gravity.RIGHT);
				Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
				return true;
			case R.string.cancel:
				// Cancel writes nothing and only closes the drawer.
				if(listener != null)
					listener.closeDrawer(Gravity.RIGHT);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
