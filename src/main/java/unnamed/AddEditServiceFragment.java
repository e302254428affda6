/*
 * Builds the two-tab add/edit service form, fills it from the ServicesTable row named by the "ID"
 * argument, and on Save checks the fields and writes one ContentValues row, through the host
 * callback or else the content resolver. The helper listeners in this package share state with it
 * through package-private fields. ServiceCarSelectedListener sets startDistance and the unit
 * labels, the spinner listeners read carId and serviceTypeId, and ServiceTextWatcher recomputes
 * the next-service summary. The arguments Bundle doubles as scratch state for the spinner
 * listeners' load flags and for ids stored by onItemSelected. onCreateView must build the views
 * before onActivityCreated starts the loaders, because loaded data drives the selection callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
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
 * Form for adding a new service record or editing an existing one, split over an info tab and a
 * notification tab. It lives in the host's right drawer (Gravity.RIGHT), which every openDrawer,
 * saveRecord and closeDrawer call names.
 */
public class AddEditServiceFragment extends SherlockFragment implements
        OnItemSelectedListener {

    /**
     * Host activity set in onAttach. It opens and closes the drawer and persists records; when it
     * is null, Save writes straight through the content resolver instead.
     */
    private ActivityListener callback;
    private TabHost tabHost;

    /**
     * Each adapter is also the loader callback handed to initLoader in onActivityCreated, and the
     * selection listeners ask it for positions by row id or for its default position.
     */
    CarNameAdapter carAdapter;
    ServiceTypeSpinnerAdapter typeAdapter;
    private EditText dateField;
    private IcsSpinner carSpinner;
    private IcsSpinner typeSpinner;
    private EditText distanceField;
    private EditText costField;
    private EditText commentField;
    private CheckBox includeTotalCheckBox;

    /**
     * Set by ServiceCarSelectedListener from the selected car row: the minimum allowed distance
     * with its unit, and the unit label beside the distance field.
     */
    TextView minDistanceField;
    TextView distanceIndicator;

    private CheckBox notifyCheckBox;
    /**
     * Package-private so the toggle listeners and updateSummary can enable, clear and read them.
     */
    RadioButton notifyDistRadio;
    RadioButton notifyDateRadio;
    EditText notifyDistanceField;
    EditText notifyDateField;
    private TextView nextServiceField;
    TextView distParamField;

    /**
     * Odometer value of the selected car, set by ServiceCarSelectedListener. Save refuses a service
     * distance below it.
     */
    double startDistance;
    /**
     * -1 means add mode; otherwise the row id read from the "ID" argument, which switches the form
     * to edit mode and Save to an update.
     */
    long serviceId = -1;

    /**
     * Filled only when an existing row is loaded; on the first spinner load the selection
     * listeners move the spinners to these ids.
     */
    int carId = -1;
    int serviceTypeId = -1;

    /**
     * Unit names indexed by a car's DIST_PARAM column value.
     */
    String[] distanceUnits;

    /**
     * Makes sure openDrawer is sent to the host only once, however often the fragment resumes.
     */
    private boolean formOpened;

    /**
     * One watcher shared by the distance, notify-distance and notify-date fields, so any edit to
     * them refreshes the summary.
     */
    private TextWatcher textWatcher = new ServiceTextWatcher(
            this);

    /**
     * Callers must set an arguments Bundle before showing the fragment, because onCreateView,
     * onItemSelected and the selection listeners all read or write it.
     */
    public static AddEditServiceFragment newInstance() {
        return new AddEditServiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Needed for onCreateOptionsMenu to be called, which adds the Save and Cancel items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActivityListener. Any other activity makes attaching
        // fail with a ClassCastException.
        try {
            callback = (ActivityListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(
                    "Attached activity must implement ActivityListener");
        }
    }

    /**
     * Inflates a tab indicator with the title text and the icon drawn to the left of it.
     */
    private View createTabView(int title, int icon) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.tab_layout, null);
        TextView tabText = (TextView) v.findViewById(android.R.id.title);
        tabText.setText(title);
        tabText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(icon), null, null, null);
        return v;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated root is the TabHost itself. setup() must run before addTab because this
        // TabHost is not hosted by a TabActivity.
        tabHost = (TabHost) inflater.inflate(R.layout.addeditservice,
                container, false);
        tabHost.setup();
        tabHost.addTab(tabHost
                .newTabSpec("tab0")
                .setIndicator(
                        createTabView(R.string.info, R.drawable.ic_action_info))
                .setContent(R.id.tab0));
        tabHost.addTab(tabHost
                .newTabSpec("tab1")
                .setIndicator(
                        createTabView(R.string.notification,
                                R.drawable.ic_action_alarm))
                .setContent(R.id.tab1));

        // Loaded before the spinners are wired, because ServiceCarSelectedListener indexes it when
        // the car loader delivers rows.
        distanceUnits = getResources().getStringArray(
                R.array.distanceunitlistview);

        ((Button) tabHost.findViewById(R.id.ServiceAddCarB))
                .setOnClickListener(new AddCarClickListener(this));
        ((Button) tabHost.findViewById(R.id.ServiceAddType))
                .setOnClickListener(new AddServiceTypeClickListener(this));

        dateField = (EditText) tabHost
                .findViewById(R.id.ServiceDateTextBox);
        // Today's date by default; in edit mode it is replaced by the stored date below.
        dateField.setText(Utils.formatDate(new Date()));
        dateField.setOnClickListener(Utils.dateFieldClickListener);

        ((TextView)tabHost.findViewById(R.id.currencyIndicatorTextView)).setText(Utils.getCurrencyUnitViewName(getActivity()));
        
        carSpinner = (IcsSpinner) tabHost
                .findViewById(R.id.ServiceCarPicker);
        carSpinner.setOnTouchListener(Utils.spinnerTouchListener);
        carAdapter = new CarNameAdapter(
                getActivity());
        carSpinner.setAdapter(carAdapter);
        carSpinner.setOnItemSelectedListener(new ServiceCarSelectedListener(
                this));

        typeSpinner = (IcsSpinner) tabHost
                .findViewById(R.id.ServiceTypePicker);
        typeSpinner.setOnTouchListener(Utils.spinnerTouchListener);
        typeAdapter = new ServiceTypeSpinnerAdapter(
                getActivity());
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new ServiceTypeSelectedListener(
                this));

        includeTotalCheckBox = (CheckBox) tabHost
                .findViewById(R.id.serviceIncInTotalCheckBox);

        distanceField = (EditText) tabHost
                .findViewById(R.id.ServiceDistanceTextBox);
        distanceField.addTextChangedListener(textWatcher);
        costField = (EditText) tabHost
                .findViewById(R.id.ServiceCostTextBox);
        commentField = (EditText) tabHost
                .findViewById(R.id.ServiceCommentTextBox);

        minDistanceField = (TextView) tabHost
                .findViewById(R.id.ServiceMinDistanseTextField);
        distanceIndicator = (TextView) tabHost
                .findViewById(R.id.distanceIndicatorTextView);

        notifyCheckBox = (CheckBox) tabHost
                .findViewById(R.id.serviceNotifyCheckBox);
        notifyDistRadio = (RadioButton) tabHost
                .findViewById(R.id.serviceNotifyDistRadio);
        notifyDateRadio = (RadioButton) tabHost
                .findViewById(R.id.serviceNotifyDateRadio);
        notifyDistanceField = (EditText) tabHost
                .findViewById(R.id.serviceNotifyDistanceEditText);
        notifyDistanceField.addTextChangedListener(textWatcher);
        notifyDateField = (EditText) tabHost
                .findViewById(R.id.serviceNotifyDateEditText);
        notifyDateField.addTextChangedListener(textWatcher);
        notifyDateField.setOnClickListener(Utils.dateFieldClickListener);
        nextServiceField = (TextView) tabHost
                .findViewById(R.id.serviceNotifyNextServ);
        distParamField = (TextView) tabHost
                .findViewById(R.id.serviceNotifyDistParam);

        // A missing "ID" key yields -1, that is, add mode.
        Bundle data = getArguments();
        serviceId = data.getLong("ID", -1);

        notifyCheckBox
                .setOnCheckedChangeListener(new NotifyToggleListener(this));

        // Only when Utils.getAl returns true is the notice view hidden and the notify check box
        // enabled; otherwise both keep their layout state.
        if (Utils.getAl(getActivity())) {
            ((TextView) tabHost.findViewById(R.id.notificAdFreeReq))
                    .setVisibility(View.GONE);
            notifyCheckBox.setEnabled(true);
        }
        notifyDistRadio
                .setOnCheckedChangeListener(new NotifyTypeToggleListener(this));

        // Edit mode: queries the single row by appending serviceId to the table uri.
        if (serviceId != -1) {
            Cursor c = getActivity().getContentResolver().query(
                    ContentUris.withAppendedId(ServicesTable.contentUri,
                            serviceId), null, null, null, null);
            // With no matching row the form keeps its defaults, but serviceId stays set, so Save
            // still issues an update for that id.
            if (c.moveToFirst()) {
                carId = c.getInt(c.getColumnIndex("CAR_ID"));
                serviceTypeId = c
                        .getInt(c.getColumnIndex("SERVICE_TYPE"));
                // The stored date string is parsed to the start of its day and shown in the
                // display format; Save converts it back with formatDbDate.
                dateField.setText(Utils.formatDate(Utils
                        .parseDayStart(c.getString(c
                                .getColumnIndex("DATE")))));
                distanceField.setText(Utils.formatDecimalNoGrouping(c.getDouble(c
                        .getColumnIndex("DISTANCE"))));
                costField.setText(Utils.formatDecimalNoGrouping(c.getDouble(c
                        .getColumnIndex("COST"))));
                // The stored comment is unescaped here, and Save escapes it again, so it makes the
                // round trip.
                commentField.setText(Utils.unescapeQuotes(c.getString(c
                        .getColumnIndex("COMMENT"))));
                includeTotalCheckBox
                        .setChecked(c.getInt(c
                                .getColumnIndex("INCLUDE_INTOTAL")) == 1);
                // Notification columns are applied only when Utils.getAl returns true; otherwise
                // the notify controls keep their defaults.
                if (Utils.getAl(getActivity())) {
                    boolean notifyEnabled = c.getInt(c
                            .getColumnIndex("NOTIFY_ENABLED")) == 1;
                    notifyCheckBox.setChecked(notifyEnabled);
                    if (notifyEnabled) {
                        // Type 0 restores a distance interval and type 1 a date; any other value
                        // leaves both radios and fields as they are. Checking a radio fires
                        // NotifyTypeToggleListener, which clears the other field.
                        switch (c
                                .getInt(c
                                        .getColumnIndex("NOTIFY_TYPE"))) {
                        case 0:
                            notifyDistanceField.setText(Utils.formatDecimalNoGrouping(c
                                    .getDouble(c
                                            .getColumnIndex("NOTIFY_DISTANCE"))));
                            notifyDistRadio.setChecked(true);
                            break;
                        case 1:
                            notifyDateField
                                    .setText(Utils.formatDate(Utils.parseDayStart(c
                                            .getString(c
                                                    .getColumnIndex("NOTIFY_DATE")))));
                            notifyDateRadio.setChecked(true);
                            break;
                        }
                    }
                }
            }
            // Closed inside the edit branch, the only place a cursor is opened.
            c.close();
        }

        return tabHost;
    }

    /**
     * The formOpened guard lets only the first resume open the drawer, and only if a host callback
     * is attached.
     */
    public void onResume() {
        super.onResume();
        if (callback != null) {
            if (!formOpened) {
                callback.openDrawer(Gravity.RIGHT);
                formOpened = true;
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the loaders delivers the car and type rows to the adapters, which fires the
        // spinner listeners that apply the first selection.
        getActivity().getSupportLoaderManager().initLoader(CarNameAdapter.LOADER_ID,
                null, carAdapter);
        getActivity()
                .getSupportLoaderManager()
                .initLoader(
                        ServiceTypeSpinnerAdapter.LOADER_ID,
                        null, typeAdapter);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Title reflects the mode: edit when serviceId is set, add otherwise.
        getSherlockActivity().getSupportActionBar().setTitle(
                serviceId != -1 ? R.string.editservice : R.string.addservice);
        // The string resource ids double as menu item ids, and onOptionsItemSelected switches on
        // them.
        menu.add(0, R.string.save, 0, R.string.save)
                .setIcon(R.drawable.ic_action_ok)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0, R.string.cancel, 1, R.string.cancel)
                .setIcon(R.drawable.ic_action_cancel)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every Save path returns true, even when validation fails, so the item counts as handled.
        boolean result = false;
        switch (item.getItemId()) {
        case R.string.save:
            // Checks run in order: the field check, then distance against startDistance, then the
            // notification fields. Example: startDistance 15000 and distance 14999 show
            // distmustmorestart and save nothing.
            if (isFormValid()) {
                // isFormValid has checked that distance and cost read as numbers.
                if (Double.valueOf(distanceField.getText().toString()) >= startDistance) {
                    ContentValues data = new ContentValues();
                    // Spinner item ids are the row ids of the loaded car and type cursors.
                    data.put("CAR_ID", carSpinner.getSelectedItemId());
                    data.put("SERVICE_TYPE", typeSpinner.getSelectedItemId());
                    // Converts the display-format date back to the database format used when
                    // loading.
                    data.put("DATE", Utils.formatDbDate(Utils
                            .parseDate(dateField.getText().toString())));
                    data.put("DISTANCE",
                            Double.valueOf(distanceField.getText().toString()));
                    data.put("COST",
                            Double.valueOf(costField.getText().toString()));
                    data.put("COMMENT",
                            Utils.escapeQuotes(commentField.getText().toString()));
                    data.put("INCLUDE_INTOTAL",
                            includeTotalCheckBox.isChecked() ? 1 : 0);
                    data.put("NOTIFY_ENABLED",
                            notifyCheckBox.isChecked() ? 1 : 0);

                    // When notifications are on, the active notification field must be filled in,
                    // the distance with a number.
                    // Otherwise the user is sent to the notification tab and nothing is saved.
                    boolean dataValid = true;
                    if (notifyCheckBox.isChecked()) {
                        if (notifyDistRadio.isChecked()) {
                            if (!Utils.isNumber(notifyDistanceField.getText())) {
                                Toast.makeText(getActivity(),
                                        R.string.validDialog,
                                        Toast.LENGTH_LONG).show();
                                tabHost.setCurrentTab(1);
                                dataValid = false;
                            } else {
                                data.put("NOTIFY_TYPE", 0);
                                data.put(
                                        "NOTIFY_DISTANCE",
                                        Double.valueOf(notifyDistanceField
                                                .getText().toString()));
                                // Unused notification columns get neutral values (0 or ""), so an
                                // update overwrites whatever an earlier setting stored.
                                data.put("NOTIFY_DATE", "");
                            }
                        } else {
                            if (notifyDateField.getText().toString().length() == 0) {
                                Toast.makeText(getActivity(),
                                        R.string.validDialog,
                                        Toast.LENGTH_LONG).show();
                                tabHost.setCurrentTab(1);
                                dataValid = false;
                            } else {
                                data.put("NOTIFY_TYPE", 1);
                                data.put("NOTIFY_DISTANCE", 0);
                                data.put(
                                        "NOTIFY_DATE",
                                        Utils.formatDbDate(Utils
                                                .parseDate(notifyDateField
                                                        .getText().toString())));
                            }
                        }
                    } else {
                        data.put("NOTIFY_TYPE", 0);
                        data.put("NOTIFY_DISTANCE", 0);
                        data.put("NOTIFY_DATE", "");
                    }

                    // A failed notification check only switches to tab 1 and shows a toast; the
                    // row already built is discarded.
                    if (dataValid) {
                        // With a host callback, saving is delegated with the right drawer gravity,
                        // a flag that is false for this update and true for the insert below, the
                        // target uri and the values.
                        if (serviceId != -1) {
                            if (callback == null) {
                            getActivity().getContentResolver().update(
                                    ContentUris.withAppendedId(
                                            ServicesTable.contentUri,
                                            serviceId), data, null, null);} else {
                            callback
                            .saveRecord(
                                    Gravity.RIGHT,
                                    false,
                                    ContentUris.withAppendedId(
                                            ServicesTable.contentUri, serviceId),
                                    data);}
                        } else {
                            if (callback == null) {
                            getActivity().getContentResolver().insert(
                                    ServicesTable.contentUri, data); }else {
                            callback.saveRecord(Gravity.RIGHT, true,
                                    ServicesTable.contentUri, data);
                            }
                        }
                        // Shown once the write has been issued or handed to the host.
                        Toast.makeText(getActivity(), R.string.success,
                                Toast.LENGTH_SHORT).show();
                        result = true;
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.distmustmorestart),
                            Toast.LENGTH_LONG).show();
                    result = true;
                }
            } else {
                // A failed field check jumps back to the info tab, where the checked fields are.
                tabHost.setCurrentTab(0);
                Toast.makeText(getActivity(), R.string.validDialog,
                        Toast.LENGTH_LONG).show();
                result = true;
            }
            break;
        case R.string.cancel:
            // Cancel saves nothing and only asks the host to close the right drawer.
            callback.closeDrawer(Gravity.RIGHT);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Requires distance and cost to be numbers and both spinners to have a selection; the date and
     * comment are not checked.
     */
    private boolean isFormValid() {
        return Utils.isNumber(distanceField.getText())
                && Utils.isNumber(costField.getText())
                && carSpinner.getSelectedItemPosition() != -1
                && typeSpinner.getSelectedItemPosition() != -1;
    }

    /**
     * Stores the id under the table class's name in the arguments. On a later selection callback
     * the spinner listeners look for the CarsTable and ServiceTypesTable keys, select that row and
     * remove the key.
     */
    @Override
    public void onItemSelected(Class table, long id) {
        getArguments().putLong(table.getName(), id);
    }

    /**
     * Shows when the next service is due. Example: distance 12000 plus interval 5000 gives "17000
     * (km)". "N/A" is shown whenever an input is missing or not a number.
     */
    public void updateSummary() {
        // Distance mode needs a selected car, because distParamField only gets its unit from the
        // car listener. Date mode echoes the entered date text unchanged.
        if (notifyDistRadio.isChecked()) {
            String distSt = distanceField.getText().toString().trim();
            String distNotifySt = notifyDistanceField.getText().toString()
                    .trim();
            if (carSpinner.getSelectedItemPosition() != -1 && Utils.isNumber(distSt)
                    && Utils.isNumber(distNotifySt)) {
                nextServiceField.setText(Utils.formatDecimal(Double.valueOf(distSt)
                        + Double.valueOf(distNotifySt))
                        + " "
                        + distParamField.getText().toString());
            } else {
                nextServiceField.setText("N/A");
            }
        } else {
            String dateText = notifyDateField.getText().toString();
            if (dateText.length() > 0) {
                nextServiceField.setText(dateText);
            } else {
                nextServiceField.setText("N/A");
            }
        }
    }
}
