/*
 * Shows a grouped expense report with a totals footer, a spinner of saved report setups, and
 * action-bar items and buttons that open side panes for filters, fields, dimensions and the save
 * list. All report state lives in the fragment's arguments bundle: "grList", "fieldList" and
 * "filter" hold the current setup, and "lastSave", "isFromSaveState", "autoLoad",
 * "reportSavesLoaded" and a key named after ReportSavesTable steer what the spinner's selection
 * callback does. The save-list loader fills the spinner; a spinner selection copies that save into
 * the arguments through loadReport and force-reloads the report loader. saveReport writes the
 * arguments back out as text columns, in the format loadReport parses.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.customobjects.Group;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

/**
 * onDialogResult takes the name typed in the edit dialog, and refresh shows the progress view and
 * reloads the report from the current arguments.
 */
public class ReportListFragment extends SherlockFragment implements DialogResultListener, FilterSaveCallback
{
	/**
	 * Every new instance gets copies of these shared defaults (copyOfDefaultGroups and a new map),
	 * since the panes and loadReport edit "grList" and "fieldList" in place.
	 */
	public final static ArrayList<Group> defaultGroups = new ArrayList<Group>();
	/**
	 * Must hold the keys "run_exp", "sum" and "quantity", because refreshReport unboxes the value
	 * of each one directly.
	 */
	public final static HashMap<String, Boolean> defaultFields;
	static
	{
		// CAR_ID, MONTH and TYPE_ID are the only titles that saveReport and loadReport translate
		// to and from Car, Month and Type.
		defaultGroups.add(new Group(true, "CAR_ID", 0));
		defaultGroups.add(new Group(true, "MONTH", 1));
		defaultGroups.add(new Group(true, "TYPE_ID", 2));

		defaultFields = new HashMap<String, Boolean>();
		defaultFields.put("sum", true);
		defaultFields.put("quantity", true);
		defaultFields.put("run_exp", true);
	}

	/**
	 * True while the report list is shown instead of the progress view; setLoadingState only acts
	 * when the requested state differs from this.
	 */
	private boolean showingList;
	private View progressView;
	private ListView reportListView;
	IcsSpinner saveSpinner;
	NameCursorAdapter saveListAdapter;

	private TextView totalExpDist;
	private TextView quantityHeader;
	private TextView sumHeader;
	private TextView expDistHeader;
	TextView totalQuantity;
	TextView totalSum;
	private ReportCursorAdapter reportAdapter;

	/**
	 * Set in onAttach and cleared in onDetach; used to open the right drawer after a pane is
	 * placed in it.
	 */
	ActivityListener paneListener;

	/**
	 * Copies each Group, so editing an instance's "grList" never changes the shared defaults.
	 */
	public static ArrayList<Group> copyOfDefaultGroups()
	{
		ArrayList<Group> groups = new ArrayList<Group>();
		for (Group group : defaultGroups)
			groups.add(group.copy());
		return groups;
	}

	/**
	 * A savePosition of -1 leaves "lastSave" unset, so the first spinner selection falls back to
	 * the adapter's default save. When Utils.getAl(context) is false, -1 is added to the
	 * ServiceTypes filter list.
	 */
	public static ReportListFragment newInstance(Context context, boolean isFromSaveState, int savePosition)
	{
		ReportListFragment reportList = new ReportListFragment();
		Bundle args = new Bundle();
		args.putBoolean("autoLoad", true);
		args.putParcelableArrayList("grList", copyOfDefaultGroups());
		args.putSerializable("fieldList", new HashMap<String, Boolean>(defaultFields));
		Filter filter = new Filter();

		if (!Utils.getAl(context))
			filter.getList("ServiceTypes").add((long) -1);

		args.putParcelable("filter", filter);
		args.putBoolean("isFromSaveState", isFromSaveState);
		if (savePosition != -1)
			args.putInt("lastSave", savePosition);

		reportList.setArguments(args);
		return reportList;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Any failed cast is turned into a ClassCastException with a clearer message.
			paneListener = (ActivityListener) activity;
		}
		catch (Exception e)
		{
			throw new ClassCastException("Attached activity must implement ActivityListener");
		}
	}

	@Override
	public void onDetach()
	{
		paneListener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Not forced: an existing report loader is reused as it is, so becoming visible does not
		// discard a loaded report.
		if (isVisibleToUser)
			refreshReport(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, which creates saveListAdapter; the adapter serves as the loader
		// callbacks that fill the save spinner.
		getActivity().getSupportLoaderManager().initLoader(NameCursorAdapter.LOADER_ID, null, saveListAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("isFromSaveState", true);
		// After recreation, onCreateView copies these two values into the arguments, so the first
		// spinner callback reselects this position without overwriting the restored setup.
		outState.putInt("lastSave", saveSpinner.getSelectedItemPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.reportlist, container, false);
		if (savedInstanceState != null)
		{
			getArguments().putBoolean("isFromSaveState", savedInstanceState.getBoolean("isFromSaveState"));
			getArguments().putInt("lastSave", savedInstanceState.getInt("lastSave"));
		}

		reportAdapter = new ReportCursorAdapter(getActivity());

		progressView = root.findViewById(R.id.progress);
		reportListView = (ListView) root.findViewById(R.id.reportListView);

		// These column headers are shown or hidden by refreshReport according to "fieldList".
		View headerRow = LayoutInflater.from(getActivity()).inflate(R.layout.report_header_row, null, false);
		expDistHeader = (TextView) headerRow.findViewById(R.id.repExpDistHeader);
		sumHeader = (TextView) headerRow.findViewById(R.id.repSumHeader);
		quantityHeader = (TextView) headerRow.findViewById(R.id.repQuantityHeader);
		reportListView.addHeaderView(headerRow);
		setLoadingState(false, false);

		// The footer reuses the header layout to show the totals row
		View footerRow = LayoutInflater.from(getActivity()).inflate(R.layout.report_header_row, null, false);
		((TextView) footerRow.findViewById(R.id.repDimentiontHeader)).setText(R.string.total);
		totalExpDist = (TextView) footerRow.findViewById(R.id.repExpDistHeader);
		totalExpDist.setText("");
		totalSum = (TextView) footerRow.findViewById(R.id.repSumHeader);
		totalSum.setText("");
		totalQuantity = (TextView) footerRow.findViewById(R.id.repQuantityHeader);
		totalQuantity.setText("");
		// When the adapter reports new totals, the footer is filled and the list replaces the
		// progress view, with a fade only while the fragment is resumed.
		reportAdapter.setTotalsListener(new ReportTotalsListener()
		{
			@Override
			public void onTotalsChanged(double sum, double quantity)
			{
				totalSum.setText(Utils.formatDecimal(sum));
				totalQuantity.setText(Utils.formatDecimal(quantity));

				if (isResumed())
					setLoadingState(true, true);
				else
					setLoadingState(true, false);
			}
		});
		reportListView.addFooterView(footerRow);
		reportListView.setAdapter(reportAdapter);

		saveSpinner = (IcsSpinner) root.findViewById(R.id.ReportSaveSpinner);
		saveSpinner.setOnTouchListener(Utils.spinnerTouchListener);
		saveListAdapter = new NameCursorAdapter(getActivity());
		// With no saves the spinner never reports a selection, so the report is refreshed here
		// with the arguments as they are.
		saveListAdapter.setEmptyListener(new EmptyCursorListener()
		{
			@Override
			public void onEmpty()
			{
				refreshReport(false);
			}
		});
		saveSpinner.setAdapter(saveListAdapter);
		saveSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id)
			{
				Bundle args = getArguments();
				// Example: "lastSave" is 2 and the spinner first reports position 0, so
				// setSelection(2) is called and this call returns; the next callback arrives with
				// position 2, the flag is already set, and control falls through to load that
				// save.
				if (!args.getBoolean("reportSavesLoaded"))
				{
					// First selection after the saves were loaded: jump to the remembered or default save
					args.putBoolean("reportSavesLoaded", true);
					int lastSave;
					if (args.containsKey("lastSave") && args.getInt("lastSave") != -1)
						lastSave = args.getInt("lastSave");
					else
						lastSave = saveListAdapter.getDefaultPosition();
					if (lastSave != -1)
					{
						if (lastSave != position)
						{
							parent.setSelection(lastSave);
							return;
						}
					}
				}
				else
				{
					// A save was just inserted: select it
					if (args.containsKey(ReportSavesTable.class.getName()))
					{
						int selectedPosition = saveListAdapter.getPositionForId(args.getLong(ReportSavesTable.class.getName()));
						getArguments().remove(ReportSavesTable.class.getName());
						parent.setSelection(selectedPosition);
						return;
					}
				}

				// A fresh selection copies the save into the arguments and forces a reload. After
				// a state restore the arguments already hold the setup, so the flag is removed and
				// the report is refreshed without forcing, and only when "autoLoad" is set.
				if (!args.getBoolean("isFromSaveState"))
				{
					loadReport((Cursor) saveSpinner.getSelectedItem());
					setLoadingState(false, false);
					refreshReport(true);
				}
				else
				{
					args.remove("isFromSaveState");
					if (args.getBoolean("autoLoad"))
						refreshReport(false);
				}
				args.putInt("lastSave", position);
			}

			@Override
			public void onNothingSelected(IcsAdapterView<?> parent)
			{
			}
		});

		((Button) root.findViewById(R.id.ReportSaveListButton)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ReportSaveListFragment reportSaveList = ReportSaveListFragment.newInstance();
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.right_container, reportSaveList).commit();
				paneListener.openDrawer(Gravity.RIGHT);
			}
		});
		((Button) root.findViewById(R.id.saveReportButton)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Cursor cursor = (Cursor) saveSpinner.getSelectedItem();

				// With no saves or no selection the user is only asked for a new name; otherwise
				// they choose between rewriting the selected save and creating a new one.
				if (cursor == null || saveSpinner.getAdapter().isEmpty())
					showEditDialog();
				else
				{
					final String name = Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME")));

					CharSequence[] options =
					{
							new StringBuilder(getString(R.string.rewrite)).append(" \"").append(name).append("\"")
									.toString(), getString(R.string.createnew) };

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.chooseaction);
					builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Option 0 overwrites the selected save's row; option 1 asks for a
							// name and inserts a new row through onDialogResult.
							switch (which)
							{
								case 0:
									saveReport(name, true);
									break;
								case 1:
									showEditDialog();
									break;
							}
							dialog.cancel();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		return root;
	}

	/**
	 * Opens the name dialog with an empty value; this fragment is passed as the listener whose
	 * onDialogResult receives the entered name.
	 */
	final void showEditDialog()
	{
		Bundle args = new Bundle();
		args.putString("EditDialogValue", "");

		DialogFragment newFragment = EditDialogFragment.newInstance(this, args);
		newFragment.show(getActivity().getSupportFragmentManager(), "EditConfirmDialog");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		getSherlockActivity().getSupportActionBar().setTitle(R.string.reporttab);
		// The item ids are the string resource ids, which onOptionsItemSelected switches on.
		menu.add(Menu.NONE, R.string.dimensions, Menu.NONE, R.string.dimensions)
				.setIcon(R.drawable.dimentions).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.string.fields, 1, R.string.fields).setIcon(R.drawable.fields)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.string.filters, 2, R.string.filters).setIcon(R.drawable.filters)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Does nothing unless the fragment is visible to the user. It sets the header, footer and
	 * adapter columns from "fieldList", then starts the report loader with the arguments;
	 * initLoader reuses an existing loader, so only isForce makes it rebuild its query.
	 */
	private void refreshReport(boolean isForce)
	{
		if (getUserVisibleHint())
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Boolean> fields = (HashMap<String, Boolean>) getArguments().getSerializable("fieldList");
			expDistHeader.setVisibility(fields.get("run_exp") ? View.VISIBLE : View.GONE);
			sumHeader.setVisibility(fields.get("sum") ? View.VISIBLE : View.GONE);
			quantityHeader.setVisibility(fields.get("quantity") ? View.VISIBLE : View.GONE);

			totalExpDist.setVisibility(fields.get("run_exp") ? View.VISIBLE : View.GONE);
			totalSum.setVisibility(fields.get("sum") ? View.VISIBLE : View.GONE);
			totalQuantity.setVisibility(fields.get("quantity") ? View.VISIBLE : View.GONE);
			reportAdapter.setColumnVisibility(fields);

			if (getActivity() != null)
			{
				// Checked before initLoader, because initLoader creates the loader when none
				// exists.
				final boolean isAlreadyLoaded = getActivity().getSupportLoaderManager().getLoader(
						ReportCursorAdapter.LOADER_ID) != null;
				FuelReportLoader loader = (FuelReportLoader) getActivity().getSupportLoaderManager()
						.initLoader(ReportCursorAdapter.LOADER_ID, getArguments(), reportAdapter);

				// An existing loader keeps its old query unless it is reloaded explicitly
				if (isAlreadyLoaded && isForce)
				{
					loader.prepareQuery(getArguments());
					loader.forceLoad();
				}

			}
		}
	}

	/**
	 * isLoaded true shows the list and hides the progress view; false does the reverse. isAnimated
	 * picks a cross-fade over clearing any running animations.
	 */
	private void setLoadingState(boolean isLoaded, boolean isAnimated)
	{
		if (showingList != isLoaded)
		{
			showingList = isLoaded;
			if (isLoaded)
			{
				if (isAnimated)
				{
					progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					reportListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				}
				else
				{
					progressView.clearAnimation();
					reportListView.clearAnimation();
				}

				progressView.setVisibility(View.GONE);
				reportListView.setVisibility(View.VISIBLE);
			}
			else
			{
				if (isAnimated)
				{
					progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					reportListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				}
				else
				{
					progressView.clearAnimation();
					reportListView.clearAnimation();
				}

				progressView.setVisibility(View.VISIBLE);
				reportListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = true;
		Fragment fragment;
		switch (item.getItemId())
		{
			case R.string.filters:
				// The filters pane receives a copy of the filter; the fields and dimensions panes
				// receive the objects returned from the arguments.
				fragment = FiltersFragment.newInstance(((Filter) getArguments().getParcelable("filter")).copy());
				showRightPane(fragment);
				break;
			case R.string.fields:
				fragment = FieldsFragment.newInstance(getArguments().getSerializable("fieldList"));
				showRightPane(fragment);
				break;
			case R.string.dimensions:
				fragment = GroupListFragment.newInstance(getArguments().getParcelableArrayList("grList"));
				showRightPane(fragment);
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}

	private void showRightPane(Fragment fragment)
	{
		// Lets the opened pane reach this fragment through getTargetFragment.
		fragment.setTargetFragment(this, 0);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_container, fragment)
				.commit();
		paneListener.openDrawer(Gravity.RIGHT);
	}

	@Override
	public void refresh()
	{
		setLoadingState(false, false);
		refreshReport(true);
	}

	@Override
	public void onDialogResult(String result, Bundle args)
	{
		// The trimmed name is always inserted as a new save, never as a rewrite.
		saveReport(args.getString("EditDialogValue").trim(), false);
	}

	@SuppressWarnings("unchecked")
	private void saveReport(String saveName, boolean isRewrite)
	{
		ContentValues values = new ContentValues();

		// Groups are written as "Car:0:true": the short name, the order and the enabled flag.
		// Titles other than the three known ones contribute only the ":order:enabled" part.
		values.put("NAME", Utils.escapeQuotes(saveName));

		// Groups are stored as "Name:order:enabled" separated by commas
		ArrayList<Group> groups = getArguments().getParcelableArrayList("grList");
		String groupsString = "";
		for (Group group : groups)
		{
			if (groupsString.length() > 0)
				groupsString = groupsString + ",";

			if (group.getTitle().equals("CAR_ID"))
				groupsString += "Car";
			else if (group.getTitle().equals("TYPE_ID"))
				groupsString += "Type";
			else if (group.getTitle().equals("MONTH"))
				groupsString += "Month";

			groupsString = groupsString + ":" + group.getOrder() + ":" + group.isEnabled();
		}
		values.put("GROUPS", groupsString);

		HashMap<String, Boolean> fields = (HashMap<String, Boolean>) getArguments().getSerializable("fieldList");
		String fieldsString = "";
		// Only enabled fields are joined with commas, in the map's key order, so "sum,quantity"
		// and "quantity,sum" are both valid.
		for (String field : fields.keySet())
		{
			if (fields.get(field))
			{
				if (fieldsString.length() > 0)
					fieldsString = fieldsString + ",";

				fieldsString = fieldsString + field;
			}
		}
		values.put("FIELDS", fieldsString);

		Filter filter = getArguments().getParcelable("filter");

		// Filters are stored as "name:[values]" separated by semicolons
		String filtersString = "";
		for (String filterTitle : filter.getFilterNames())
		{
			if (filtersString.length() > 0)
				filtersString = filtersString + ";";

			// The list's toString text is written, for example "ServiceTypes:[-1]". The
			// date-selection flag is always appended last as ";IsSelectByDates:false" or
			// ";IsSelectByDates:true".
			filtersString = filtersString + filterTitle + ":" + filter.getList(filterTitle).toString();
		}
		filtersString = filtersString + ";IsSelectByDates:" + filter.isCustomDates();
		values.put("FILTERS", filtersString);
		if (!isRewrite)
		{
			// The first save made while the list is empty is marked as the default. The new id is
			// kept in the arguments so that the spinner selects the new row when it appears.
			values.put("ISDEFAULT", saveSpinner.getAdapter().isEmpty());

			Uri uri = getActivity().getContentResolver().insert(ReportSavesTable.contentUri, values);
			getArguments().putLong(ReportSavesTable.class.getName(), ContentUris.parseId(uri));
		}
		else
		{
			// A rewrite updates the row whose id is currently selected in the spinner, keeping its
			// default flag.
			Uri uri = ContentUris.withAppendedId(ReportSavesTable.contentUri, saveSpinner.getSelectedItemId());
			getActivity().getContentResolver().update(uri, values, null, null);
		}
		Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reverses saveReport, changing the "grList", "fieldList" and "filter" objects held in the
	 * arguments in place. Short group names other than Car and Type map to MONTH, and each
	 * matching Group takes the stored order and enabled flag. The list is then sorted by Group's
	 * natural ordering.
	 */
	@SuppressWarnings("unchecked")
	private void loadReport(Cursor cursor)
	{
		ArrayList<Group> groups = getArguments().getParcelableArrayList("grList");
		String groupsString = cursor.getString(cursor.getColumnIndex("GROUPS"));
		for (String groupString : groupsString.split(","))
		{
			String[] groupParams = groupString.split(":");
			String group;
			if (groupParams[0].equals("Car"))
				group = "CAR_ID";
			else if (groupParams[0].equals("Type"))
				group = "TYPE_ID";
			else
				group = "MONTH";
			for (Group gr : groups)
			{
				if (group.equals(gr.getTitle()))
				{
					gr.setOrder(Integer.valueOf(groupParams[1]));
					gr.setEnabled(Boolean.valueOf(groupParams[2]));
				}
			}
		}
		Collections.sort(groups);

		HashMap<String, Boolean> fields = (HashMap<String, Boolean>) getArguments().getSerializable("fieldList");
		String fieldsString = cursor.getString(cursor.getColumnIndex("FIELDS"));
		// Every field is cleared first, so a field missing from the save ends up false; empty
		// names, such as those split from an empty string, are skipped.
		for (String field : fields.keySet())
			fields.put(field, false);
		for (String fieldTitle : fieldsString.split(","))
		{
			if (fieldTitle.length() > 0)
				fields.put(fieldTitle, true);
		}

		Filter filter = getArguments().getParcelable("filter");
		filter.reset();
		String filtersString = cursor.getString(cursor.getColumnIndex("FILTERS"));
		for (String filterString : filtersString.split(";"))
		{
			String[] filterParams = filterString.split(":");
			String filterName = filterParams[0];
			if (!filterParams[0].equals("IsSelectByDates"))
			{
				List<Long> values = filter.getList(filterParams[0]);
				values.clear();
				// Brackets are stripped and each part is trimmed, so "[1, 5]" yields 1 and 5. A
				// part that is not a number becomes 0 for Periods or the current time for Dates,
				// and is dropped for any other filter.
				for (String id : filterParams[1].replace("[", "").replace("]", "").split(","))
				{
					if (id.length() > 0)
					{
						try
						{
							values.add(Long.valueOf(id.trim()));
						}
						catch (Exception e)
						{
							// Values that are not numbers fall back to a default per filter
							if (filterName.equals("Periods"))
								values.add((long) 0);
							else if (filterName.equals("Dates"))
								values.add(System.currentTimeMillis());
						}
					}
				}
			}
			else
				filter.setCustomDates(Boolean.valueOf(filterParams[1]));
		}
	}
}
