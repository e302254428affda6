/*
 * Form fragment that creates or edits one fuel record, then saves it through the attached activity
 * or, when no activity listener is set, straight into the fuels content provider. onCreateView
 * builds the views and, when the arguments carry an "ID", fills them from that record.
 * onActivityCreated then starts the car and fuel-type loaders, and their spinner selections drive
 * the helper listeners that preselect rows, fill the unit cost and call updateDistanceLimits. The
 * arguments bundle is state shared with those helpers: it holds load flags, a saved unit cost and
 * the ids of newly added cars or fuel types. Text watchers keep the three number boxes consistent,
 * and saving checks the distance against the computed limits.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

/**
 * Dialog for creating/editing fueling
 */
public class AddFuelFragment extends SherlockFragment implements OnItemSelectedListener {

    /**
     * Row id of the record being edited, or -1 when creating one; it selects update over insert
     * and the action bar title.
     */
    long editId = -1;
    /**
     * Car and fuel type of the edited record, which the selection listeners use to preselect
     * spinner rows; they stay -1 when creating.
     */
    int carId = -1, fuelTypeId = -1;

    EditText dateBox, costPerUnitBox, costBox, quantityBox;
    private EditText distanceBox;

    private IcsSpinner carPicker;
    private IcsSpinner fuelTypePicker;
    TextView minDistanceView, quantityIndicator, distanceIndicator;
    private String[] distanceUnits, quantityUnits;

    private EditText commentBox;
    private ActivityListener listener;

    CarNameAdapter carsAdapter;
    FuelTypesAdapter fuelTypesAdapter;

    /**
     * Unit cost stored with the edited record, which updateCostPerUnit prefers while the record's
     * own fuel type stays selected.
     */
    private double sumPerUnit;
    /**
     * Allowed odometer range for the current car, fuel type and date, set by updateDistanceLimits
     * and checked on save; maxDistance stays Double.MAX_VALUE when there is no upper bound.
     */
    private double minDistance, maxDistance;

    /**
     * Guards so openDrawer is reported only once per instance, not on every resume.
     */
    private boolean formOpened;

    public static AddFuelFragment newInstance() {

        return new AddFuelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            listener = (ActivityListener) activity;
        } catch (Exception e) {
            // Any failure of the cast is rethrown as a ClassCastException whose message names the
            // required interface.
            throw new ClassCastException("Attached activity must implement ActivityListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null && !formOpened) {
            listener.openDrawer(Gravity.RIGHT);
            formOpened = true;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Keeps the typed unit cost in the arguments so that, after a child form,
        // FuelTypeSelectedListener restores it instead of recomputing it; this is skipped until
        // fuel types have loaded.
        if(!fuelTypesAdapter.isEmpty())
            getArguments().putString("costperunit", costPerUnitBox.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.addfueldialog, container, false);

        distanceUnits = getResources().getStringArray(R.array.distanceunitlistview);
        quantityUnits = getResources().getStringArray(R.array.quantityunitlistview);

        dateBox = (EditText) rootView.findViewById(R.id.DateTextBox);
        dateBox.setText(Utils.formatDate(new Date()));

        carPicker = (IcsSpinner) rootView.findViewById(R.id.CarPicker);
        carPicker.setOnTouchListener(Utils.spinnerTouchListener);
        carsAdapter = new CarNameAdapter(getActivity());
        carPicker.setAdapter(carsAdapter);

        Button addTypeBtn = (Button) rootView.findViewById(R.id.AddTypeB);
        addTypeBtn.setOnClickListener(new AddTypeClickListener(AddFuelFragment.this));

        Button addCarBtn = (Button) rootView.findViewById(R.id.AddCarB);
        addCarBtn.setOnClickListener(new AddCarClickListener(AddFuelFragment.this));

        fuelTypePicker = (IcsSpinner) rootView.findViewById(R.id.FuelTypePicker);
        fuelTypePicker.setOnTouchListener(Utils.spinnerTouchListener);
        fuelTypesAdapter = new FuelTypesAdapter(getActivity());
        fuelTypePicker.setAdapter(fuelTypesAdapter);

        ((TextView) rootView.findViewById(R.id.CostField)).setText(R.string.cost);
        costPerUnitBox = (EditText) rootView.findViewById(R.id.CostPerUnitTextBox);
        distanceBox = (EditText) rootView.findViewById(R.id.DistanceTextBox);
        costBox = (EditText) rootView.findViewById(R.id.CostTextBox);
        quantityBox = (EditText) rootView.findViewById(R.id.QuantityTextBox);

        commentBox = (EditText) rootView.findViewById(R.id.CommentTextBox);

        minDistanceView = (TextView) rootView.findViewById(R.id.MinDistanceField);
        quantityIndicator = (TextView) rootView.findViewById(R.id.quantityIndicatorTextView);
        distanceIndicator = (TextView) rootView.findViewById(R.id.distanceIndicatorTextView);

        // The arguments bundle must exist here; a missing "ID" means a new record.
        editId = getArguments().getLong("ID", -1);

        Cursor dataCursor;
        if (editId != -1) {
            Uri uri = ContentUris.withAppendedId(FuelsTable.contentUri, editId);
            dataCursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            // An id with no matching row leaves the defaults: today's date and empty boxes.
            if(dataCursor.moveToFirst()) {
                dateBox.setText(Utils.formatDate(Utils.parseDayStart(dataCursor.getString(dataCursor.getColumnIndex("DATE")))));
                distanceBox.setText(Utils.formatDecimalNoGrouping(dataCursor.getDouble(dataCursor.getColumnIndex("DISTANCE"))));
                quantityBox.setText(Utils.formatDecimalNoGrouping(dataCursor.getDouble(dataCursor.getColumnIndex("QUANTITY"))));
                costBox.setText(Utils.formatDecimalNoGrouping(dataCursor.getDouble(dataCursor.getColumnIndex("COST"))));
                commentBox.setText(Utils.unescapeQuotes(dataCursor.getString(dataCursor.getColumnIndex("COMMENT"))));
                sumPerUnit = dataCursor.getDouble(dataCursor.getColumnIndex("SUM_PER_UNIT"));

                carId = dataCursor.getInt(dataCursor.getColumnIndex("CAR_ID"));
                fuelTypeId = dataCursor.getInt(dataCursor.getColumnIndex("TYPE_ID"));
            }
            dataCursor.close();
        }

        // Watchers and selection listeners are attached only after the edited values are set, so
        // filling the boxes above fires none of them.
        dateBox.setOnClickListener(new DateClickListener(AddFuelFragment.this));
        carPicker.setOnItemSelectedListener(new CarSelectedListener(AddFuelFragment.this));
        fuelTypePicker.setOnItemSelectedListener(new FuelTypeSelectedListener(AddFuelFragment.this));
        costPerUnitBox.addTextChangedListener(new CostTextWatcher(AddFuelFragment.this));
        quantityBox.addTextChangedListener(new QuantityTextWatcher(AddFuelFragment.this));
        costBox.addTextChangedListener(new TotalTextWatcher(AddFuelFragment.this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Each adapter is its own loader callback; when its data arrives the spinner makes a first
        // selection, which the selection listeners treat as the initial load.
        getActivity().getSupportLoaderManager().initLoader(CarNameAdapter.LOADER_ID, null, carsAdapter);
        getActivity().getSupportLoaderManager().initLoader(FuelTypesAdapter.LOADER_ID, null, fuelTypesAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        getSherlockActivity().getSupportActionBar().setTitle(editId != -1 ? R.string.editfuel : R.string.addfuel);
        // String resource ids double as menu item ids, and onOptionsItemSelected switches on them.
        menu.add(0, R.string.save, 0, R.string.save).setIcon(R.drawable.ic_action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0, R.string.cancel, 1, R.string.cancel).setIcon(R.drawable.ic_action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.string.save:
                if (isFormValid()) {
                    // Safe to parse because isFormValid ensured the numbers read as numbers.
                    double distance = Double.valueOf(distanceBox.getText().toString());
                    // Example: with limits 12000 to 12500, a distance of 11900 shows distmustmore
                    // with 12000, 12600 shows distmustless with 12500, and nothing is saved.
                    if(distance >= minDistance) {
                        if(distance <= maxDistance) {
                            
                        	ContentValues fuelValues = new ContentValues();
                        	fuelValues.put("CAR_ID", carPicker.getSelectedItemId());
                        	fuelValues.put("TYPE_ID", fuelTypePicker.getSelectedItemId());
                        	fuelValues.put("DATE", Utils.formatDayStart(Utils.parseDate(dateBox.getText().toString())));
                        	fuelValues.put("DISTANCE", Double.valueOf(distanceBox.getText().toString()));
                        	fuelValues.put("COST", Double.valueOf(costBox.getText().toString()));
                        	fuelValues.put("QUANTITY", Double.valueOf(quantityBox.getText().toString()));
                        	fuelValues.put("SUM_PER_UNIT", Double.valueOf(costPerUnitBox.getText().toString()));
                        	fuelValues.put("COMMENT", Utils.escapeQuotes(commentBox.getText().toString()));
                        	
                        	// Without a listener the record goes straight to the content resolver;
                        	// otherwise the activity saves it and is told whether this is an
                        	// insert.
                        	if (editId != -1) {
                        		if(listener == null) {
                        			getActivity().getContentResolver().update(ContentUris.withAppendedId(FuelsTable.contentUri, editId), fuelValues, null, null);
                                } else {
                                	listener.saveRecord(Gravity.RIGHT, false, ContentUris.withAppendedId(FuelsTable.contentUri, editId), fuelValues);
                                }
                            } else {
                            	if(listener == null) {
                            		getActivity().getContentResolver().insert(FuelsTable.contentUri, fuelValues);
                            	} else {
                            		listener.saveRecord(Gravity.RIGHT, true, FuelsTable.contentUri, fuelValues);
                            	}
                            }
                        	
                        	// The success message is shown for both the direct and the listener
                        	// path.
                        	Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), new StringBuilder().append(getResources().getString(R.string.distmustless)).append(" ").append(Utils.formatDecimal(maxDistance)), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), new StringBuilder().append(getResources().getString(R.string.distmustmore)).append(" ").append(Utils.formatDecimal(minDistance)), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_LONG).show();
                }
                break;
            case R.string.cancel:
            	listener.closeDrawer(Gravity.RIGHT);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Checks for an empty date, loaded spinners and numbers that parse.
     */
    private boolean isFormValid() {

        return !(dateBox.getText().length() == 0 || !Utils.isNumber(distanceBox.getText()) || carsAdapter.isEmpty() || fuelTypesAdapter.isEmpty() || !Utils.isNumber(costBox.getText()) || !Utils.isNumber(quantityBox.getText()) || !Utils.isNumber(costPerUnitBox.getText()));
    }

    /**
     * Fills the unit cost box. While editing with the record's own fuel type selected, it uses the
     * stored unit cost unless that is 0 or -1; otherwise it derives cost divided by quantity, e.g.
     * 60 / 40 = 1.5, where a box that fails to parse counts as 0 and a zero quantity leaves 0.
     * Every other case takes the selected fuel type's COST column.
     */
    final void updateCostPerUnit() {

        double costUnit = 0;
        if(editId != -1 && fuelTypeId == fuelTypePicker.getSelectedItemId()) {
            if(sumPerUnit != -1 && sumPerUnit != 0) {
                costUnit = sumPerUnit;
            } else {
                double quantity = 0;
                double cost = 0;
                try {
                    quantity = Double.valueOf(quantityBox.getText().toString());
                    cost = Double.valueOf(costBox.getText().toString());
                } catch (Exception ignored) {
                }
                if(quantity != 0)
                    costUnit = (cost / quantity);
            }
        } else {
            Cursor cursor = (Cursor) fuelTypePicker.getSelectedItem();
            costUnit = cursor.getDouble(cursor.getColumnIndex("COST"));
        }
        this.costPerUnitBox.setText(Utils.formatDecimalNoGrouping(costUnit));
    }
    
    /**
     * Recomputes the allowed distance range and posts it, with the car's unit names, to the views
     * through MinDistanceUpdater. It is called from the selection listeners' new threads and from
     * DateSetListener, and it returns early when the fragment is detached or either spinner has no
     * selection.
     */
    final void updateDistanceLimits() {

    	if(!isAdded() || carPicker.getSelectedItem() == null || fuelTypePicker.getSelectedItem() == null)
    		return;
        Cursor carCursor = (Cursor) carPicker.getSelectedItem();
        // The lower limit starts at the car's START_DISTANCE and rises to the largest distance
        // among earlier fill-ups of the same car and fuel type; e.g. a start of 1000 and an
        // earlier 12000 give 12000.
        minDistance = carCursor.getDouble(carCursor.getColumnIndex("START_DISTANCE"));
        maxDistance = Double.MAX_VALUE;

		Cursor cursor = getActivity().getContentResolver().query(
            FuelsTable.maxDistanceUri,
            new String[]{"MAX(DISTANCE)"},
            "CAR_ID = " + carPicker.getSelectedItemId() + " AND TYPE_ID = " + fuelTypePicker.getSelectedItemId() + " AND DATE < '" + Utils.formatDayStart(Utils.parseDate(dateBox.getText().toString())) + '\'',
            null, null);
		if(cursor != null && cursor.moveToFirst()) {
			double maxDist = cursor.getDouble(cursor.getColumnIndex("MAX(DISTANCE)"));
			if(maxDist > minDistance)
				minDistance = maxDist;
		}
		cursor.close();

		// The upper limit is the smallest distance among later fill-ups of the same car and type;
		// a result of 0 leaves it unbounded, which is shown as ~.
		cursor = getActivity().getContentResolver().query(
            FuelsTable.minDistanceUri,
			new String[]{"MIN(DISTANCE)"},
			"CAR_ID = " + carPicker.getSelectedItemId() + " AND TYPE_ID = " + fuelTypePicker.getSelectedItemId() + " AND DATE > '" + Utils.formatDayStart(Utils.parseDate(dateBox.getText().toString())) + '\'',
			null, null);
		if(cursor != null && cursor.moveToFirst()) {
			double minDist = cursor.getDouble(cursor.getColumnIndex("MIN(DISTANCE)"));
			if(minDist != 0)
				maxDistance = minDist;
		}
		cursor.close();
		
		// Builds text such as "(12000 - 12500)" or "(12000 - ~)", with the numbers formatted by
		// Utils.formatDecimal.
		String limits = new StringBuilder("(").append(Utils.formatDecimal(minDistance)).append(" - ").append((maxDistance != Double.MAX_VALUE) ? Utils.formatDecimal(maxDistance) : "~").append(')').toString();
		// The car's QUANT_PARAM and DIST_PARAM index the unit name arrays loaded in onCreateView.
		String quantityUnit = quantityUnits[carCursor.getInt(carCursor.getColumnIndex("QUANT_PARAM"))];
		String distanceUnit = distanceUnits[carCursor.getInt(carCursor.getColumnIndex("DIST_PARAM"))];
		// Posting to the view runs the text updates on the UI thread, because this method may run
		// on a worker thread.
		minDistanceView.post(new MinDistanceUpdater(AddFuelFragment.this, limits, quantityUnit, distanceUnit));
    }

	@Override
	public void onItemSelected(Class cls, long id) {
		// Stores the id under the class's name in the arguments; the car and fuel type selection
		// listeners look up the CarsTable and TypesTable keys to select that row once the spinner
		// reloads.
		getArguments().putLong(cls.getName(), id);
	}
}
