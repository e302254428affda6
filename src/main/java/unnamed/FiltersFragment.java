/*
 * Edits a report Filter passed in the "filter" argument, using a period button, two date fields
 * and selectors for cars, fuel types and service types. onCreateView wires the widgets.
 * onActivityCreated starts three cursor adapters as loaders, and each one's load listener enables
 * its button and fills its label. The listener classes in this package keep a reference to the
 * fragment and use its package-private fields and helpers (showSelectionDialog,
 * updateSelectionText, applyAllToggle, setDateInputsEnabled). Save puts the filter into the target
 * fragment's arguments and asks the target to refresh. Save and cancel close the right drawer
 * through the host activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

public class FiltersFragment extends SherlockFragment {
	
	/**
	 * Set in onAttach and cleared in onDetach; the menu handlers call it and so expect the
	 * fragment to be attached.
	 */
	private ActivityListener activityListener;
	/**
	 * Null when no target fragment is set or the target does not implement FilterSaveCallback;
	 * save then only closes the drawer.
	 */
	private FilterSaveCallback targetCallback;
	
    /**
     * Stores the filter under "filter", the key that every method and listener here reads it back
     * from.
     */
    public static FiltersFragment newInstance(Filter saveItem){
    	
    	FiltersFragment d = new FiltersFragment();
    	Bundle data = new Bundle();
    	data.putParcelable("filter", saveItem);
    	d.setArguments(data);
    	return d;
    	
    }
    
    @Override
    public void onAttach(Activity activity){
    	
    	super.onAttach(activity);
    	
    	// Any exception from the cast is rethrown as a ClassCastException that names the required
    	// interface.
    	try {
    		 
    		activityListener = (ActivityListener) activity;
    		
    	} catch (Exception e){
    		
    		throw new ClassCastException("Attached activity must implement ActivityListener");
    	}
    	
    	// The target is optional; when it is present and implements FilterSaveCallback, it
    	// receives the saved filter.
    	Fragment target = getTargetFragment();
    	
    	if (target != null && target instanceof FilterSaveCallback) {
    		targetCallback = (FilterSaveCallback) target;
    	}
    	
    }
    
    @Override
    public void onDetach(){
    	
    	// Cleared before super.onDetach so that neither reference is used after detachment.
    	activityListener = null;
    	targetCallback = null;
    	
    	super.onDetach();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	
    	super.onCreate(savedInstanceState);
    	// Without this, onCreateOptionsMenu is never called and the save, refresh and cancel items
    	// do not appear.
    	setHasOptionsMenu(true);
    	
    }
    
	/**
	 * Package-private so the listener classes can reach them; they are assigned in onCreateView
	 * and are null before it runs.
	 */
	Button carButton;
	Button periodButton;
	Button typeButton;
	Button serviceTypeButton;
	private CheckBox dateCheckBox;
	private CheckBox fuelTypesCheckBox;
	private CheckBox serviceTypesCheckBox;
	EditText startDateField;
	EditText finishDateField;
	/**
	 * Labels from R.array.piriodlist, indexed by the first value of the filter's "Periods" list.
	 */
	CharSequence[] periodLabels;
	
	/**
	 * Each adapter also serves as its loader's callbacks and reports every reload to the load
	 * listener set in onCreateView.
	 */
	CarNameAdapter carsLoader;
	FuelTypesAdapter typesLoader;
	ServiceTypeSpinnerAdapter serviceTypesLoader;
	
    /**
     * The listeners keep only the fragment reference and read its fields when clicked, so they can
     * be built before onCreateView assigns the views.
     */
    private View.OnClickListener dateClickListener = new DateFieldClickListener(FiltersFragment.this);
    private View.OnClickListener periodClickListener = new PeriodButtonClickListener(FiltersFragment.this);
    
    View.OnClickListener carsClickListener = new CarsClickListener(FiltersFragment.this);
    View.OnClickListener typesClickListener = new FuelTypesClickListener(FiltersFragment.this);
    View.OnClickListener serviceTypesClickListener = new ServiceTypesClickListener(FiltersFragment.this);
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View v = inflater.inflate(R.layout.filtersdialog, null,  false);
    	
    	fuelTypesCheckBox = (CheckBox) v.findViewById(R.id.fuelTypesFilterCheckbox);
    	serviceTypesCheckBox = (CheckBox) v.findViewById(R.id.servTypesFilterCheckBox);
    	
    	TextView adFreeReqView = (TextView) v.findViewById(R.id.servTypeAdFreeReq);
    	Filter filter = getArguments().getParcelable("filter");
    	
    	// When Utils.getAl returns false, the service-type list is forced to [-1] and the notice
    	// view and checkbox keep their layout state; otherwise the notice is hidden and the
    	// checkbox enabled.
    	if (!Utils.getAl(getActivity())){
    		filter.getList("ServiceTypes").clear();
    		filter.getList("ServiceTypes").add(-1L);
    	} else {
    		adFreeReqView.setVisibility(View.GONE);
    		serviceTypesCheckBox.setEnabled(true);
    	}
    	
    	periodLabels = getResources().getTextArray(R.array.piriodlist);
    	
    	carsLoader = new CarNameAdapter(getActivity());
    	typesLoader = new FuelTypesAdapter(getActivity());
    	serviceTypesLoader = new ServiceTypeSpinnerAdapter(getActivity());
    	
    	periodButton = (Button) v.findViewById(R.id.SelPeriodBut);
    	periodButton.setOnClickListener(periodClickListener);
    	// The first "Periods" entry is used as an array index; a value outside periodLabels throws
    	// ArrayIndexOutOfBoundsException.
    	periodButton.setText(periodLabels[filter.getList("Periods").get(0).intValue()]);
    	
    	carButton = (Button) v.findViewById(R.id.SelCarBut);
    	// These three buttons get their click listeners only from the load listeners, after their
    	// adapter has loaded.
    	typeButton = (Button) v.findViewById(R.id.SelTypeBut);
    	serviceTypeButton = (Button) v.findViewById(R.id.selServTypeBut);
    	
    	carsLoader.setLoadListener(new CarsLoadListener(FiltersFragment.this, filter));
    	typesLoader.setLoadListener(new FuelTypesLoadListener(FiltersFragment.this, filter));
    	serviceTypesLoader.setLoadListener(new ServiceTypesLoadListener(FiltersFragment.this, filter));
    	
    	startDateField = (EditText) v.findViewById(R.id.StartDateTextBox);
    	finishDateField = (EditText) v.findViewById(R.id.FinishDateTextBox);
    	dateCheckBox = (CheckBox) v.findViewById(R.id.SelDateCheckBox);
    	
    	// The listener is attached before setChecked. The inputs are toggled only when the stored
    	// flag differs from the checkbox's current state, because an unchanged state fires no
    	// callback.
    	dateCheckBox.setOnCheckedChangeListener(new DateCheckListener(FiltersFragment.this, filter));
    	dateCheckBox.setChecked(filter.isCustomDates());
    	
    	startDateField.setOnClickListener(dateClickListener);
    	finishDateField.setOnClickListener(dateClickListener);
    	
    	// "Dates" holds the start at index 0 and the finish at index 1, as epoch milliseconds.
    	startDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(0))));
    	finishDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(1))));
    	
    	fuelTypesCheckBox.setOnCheckedChangeListener(new FuelTypesCheckListener(FiltersFragment.this, filter));
    	serviceTypesCheckBox.setOnCheckedChangeListener(new ServiceTypesCheckListener(FiltersFragment.this, filter));
    	
    	// A list that holds -1 excludes everything, so each box is checked unless that marker is
    	// present. The check listeners are already attached, so a state change here runs
    	// applyAllToggle for that list.
    	fuelTypesCheckBox.setChecked(!filter.getList("Types").contains(-1L));
    	serviceTypesCheckBox.setChecked(!filter.getList("ServiceTypes").contains(-1L));
    	
    	return v;
    	
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	
    	super.onActivityCreated(savedInstanceState);
    	// Each adapter class supplies its own loader id; initLoader reuses an existing loader with
    	// the same id instead of starting a new one.
    	getActivity().getSupportLoaderManager().initLoader(CarNameAdapter.LOADER_ID, null, carsLoader);
    	getActivity().getSupportLoaderManager().initLoader(FuelTypesAdapter.LOADER_ID, null, typesLoader);
    	getActivity().getSupportLoaderManager().initLoader(ServiceTypeSpinnerAdapter.LOADER_ID, null, serviceTypesLoader);
    	
    }
    
    
    // Custom dates and the period choice exclude each other
    void setDateInputsEnabled(boolean isEnabled){
  		
  		periodButton.setEnabled(!isEnabled);
  		startDateField.setEnabled(isEnabled);
  		finishDateField.setEnabled(isEnabled);
  		
  	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	
    	getSherlockActivity().getSupportActionBar().setTitle(R.string.filters);
        // The item ids reuse string resource ids, which onOptionsItemSelected switches on; the
        // order values place save, refresh and cancel in that order.
        menu.add(Menu.NONE, R.string.save, Menu.NONE, R.string.save).setIcon(R.drawable.ic_action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.string.refresh, Menu.NONE + 1, R.string.refresh).setIcon(R.drawable.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.string.cancel, Menu.NONE + 2, R.string.cancel).setIcon(R.drawable.ic_action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	switch (item.getItemId()){
    	
	    	case R.string.save:
	    		
	    		if (targetCallback != null){
	    			
	    			// The edited filter goes into the target's arguments under the same key before
	    			// refresh, so the target reads the new values.
	    			Filter saveItem = getArguments().getParcelable("filter");
	    			Fragment target = getTargetFragment();
	    			// target is non-null here, because targetCallback is only set from a non-null
	    			// target fragment.
	    			target.getArguments().putParcelable("filter", saveItem);
	    			
	    			targetCallback.refresh();
	    		}
	    		
	    		activityListener.closeDrawer(Gravity.RIGHT);
	    		return true;
    			
    		case R.string.cancel:
    			
    			activityListener.closeDrawer(Gravity.RIGHT);
    			return true;
    			
    		case R.string.refresh:
    			
    			Filter filter = getArguments().getParcelable("filter");
    			
    	    	// Resets the filter; the remaining lines bring every widget back in line with the
    	    	// reset values.
    	    	filter.reset();
    	    	
    	    	// Fires DateCheckListener only if the box was checked, which disables the date
    	    	// fields and clears the custom-dates flag.
    	    	dateCheckBox.setChecked(false);
    	    	startDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(0))));
    	    	finishDateField.setText(Utils.formatDate(new Date(filter.getList("Dates").get(1))));
    	    	
    	    	periodButton.setText(periodLabels[filter.getList("Periods").get(0).intValue()]);
    	    	updateSelectionText(carButton, filter, "Cars", carsLoader);
    	    	updateSelectionText(typeButton, filter, "Types", typesLoader);
    	    	
    	    	// Fires FuelTypesCheckListener only if the box was unchecked; that listener then
    	    	// clears "Types" so that it means all.
    	    	fuelTypesCheckBox.setChecked(true);
    	    	
    	    	// Same Utils.getAl gate as onCreateView: when it returns false, the service-type
    	    	// list gets the -1 exclude-all marker.
    	    	if (Utils.getAl(getActivity())){
    	    		serviceTypesCheckBox.setChecked(true);
    	    	} else {
    	    		serviceTypesCheckBox.setChecked(false);
    	    		filter.getList("ServiceTypes").add(-1L);
    	    	}
    	    	
    	    	updateSelectionText(serviceTypeButton, filter, "ServiceTypes", serviceTypesLoader);
    	    	
    	    	return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Builds the button label from the names of the selected ids, joined by ", ". Ids not found in
     * the adapter are skipped. Example: with [3, 7] where only 7 is loaded, the label is just 7's
     * name; [] gives the "all" text and [-1] the exclude-all text.
     */
    void updateSelectionText(Button v, Filter filter, String listName, UriCursorAdapter adapter){
    	
    	// The builder starts with the "all" text only for an empty list; otherwise it starts
    	// empty, so the first name gets no leading comma.
    	StringBuilder selected = new StringBuilder(filter.getList(listName).isEmpty() ? getString(R.string.all):"");
    	
    	for (long id : filter.getList(listName)){
    		
    		// -1 means that every item is excluded
    		if (id == -1){
    			selected.append(getString(R.string.excludeall));
    			break;
    		}
    		    		
    		if (adapter.getPositionForId(id) == -1){
    			continue;
    		}
    		
    		
    		if (selected.length() > 0){
    			selected.append(", ");
    		}
    		    		
    		// getItem returns the adapter's cursor moved to that row, which getLabel then reads.
    		selected.append(adapter.getLabel((Cursor) adapter.getItem(adapter.getPositionForId(id))));
    	}
    	
    	v.setText(selected.toString());
    }
    
    /**
     * Shows a multi-choice dialog of the adapter's labels, with a row pre-checked when its id is
     * in the named filter list. The same checked array goes to MultiChoiceListener and
     * MultiChoiceConfirmListener, and the latter rebuilds the list from it on save. The filter
     * list is not changed unless save is pressed.
     */
    void showSelectionDialog(int title, String listName, 
    		UriCursorAdapter loader, Button button){
    	
    	final Filter filter = getArguments().getParcelable("filter");
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
    	builder.setTitle(title);
    	 
    	// One flag per adapter row, in adapter order, so index i maps to getItemId(i) in the
    	// confirm listener.
    	final boolean[] checked = new boolean[loader.getCount()];	
    	
    	for (int i = 0; i < loader.getCount(); i++){
    		
    		// An empty list, which means all, leaves every row unchecked.
    		if (filter.getList(listName).contains(loader.getItemId(i))){
    			checked[i] = true;
    		}
    		
    	}
    	 
    	builder.setMultiChoiceItems(loader.getItemLabels(), checked, 
    			new MultiChoiceListener(checked));
    	
    	builder.setPositiveButton(R.string.save, 
    			new MultiChoiceConfirmListener(FiltersFragment.this, filter, listName, checked, loader, button));
    	
    	builder.create().show();
    	
    }
    
    /**
     * Both branches clear the list first. When checked, the list stays empty, meaning no
     * restriction, and the button is enabled so a subset can be picked. When unchecked, the list
     * becomes [-1] and the button is disabled.
     */
    void applyAllToggle(boolean isChecked, Filter filter, String listName, Button button){
    	
    	
    	if (isChecked) {
    		
    		filter.getList(listName).clear();
    		
    		button.setEnabled(true);
    		button.setText(R.string.all);
    		
    	} else {
    		
    		filter.getList(listName).clear();
    		
    		filter.getList(listName).add(-1L);
    		button.setEnabled(false);
    		button.setText(R.string.excludeall);
    	}
    	
    }
        
}
