/*
 * Shows the report-export options as a list and lets the user edit a Filter held in the fragment's
 * arguments under "Filter", then exports a CSV file. Three lookup adapters load cars, fuel types
 * and service types through loaders; their callbacks turn the stored ids into summary text on
 * reportAdapter. List clicks open dialogs whose listeners change both the Filter and
 * reportAdapter, then refresh it. The "ReportType" argument (0 for fillings) decides whether fuel
 * or service types are edited. The generate action starts ArchiveTask, which reports back through
 * onTaskFinished.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

public class ReportFragment extends SherlockListFragment implements TaskCallback {

    private CarNameAdapter carAdapter;

    private FuelTypesAdapter typeAdapter;

    private ServiceTypeSpinnerAdapter serviceTypeAdapter;

    /**
     * Package-private because the helper listener classes update its summaries and call
     * notifyDataSetChanged on it.
     */
    ReportOptions reportAdapter;

    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();

        Bundle args = new Bundle();
        // The Filter stays in the arguments so every helper class can read and change it through
        // getArguments().
        args.putParcelable("Filter", new Filter());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = getListView();

        listView.setBackgroundResource(R.drawable.btn_pressed);
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
        listView.setDividerHeight(2);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollingCacheEnabled(false);
        listView.setScrollContainer(false);
        listView.setFastScrollEnabled(true);
        listView.setSmoothScrollbarEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);

        // 6 sp converted to pixels for the current display, used as equal padding on all four
        // sides of the list's parent.
        int padding = Utils.spToPx(6, getActivity());
        ((ViewGroup) listView.getParent()).setPadding(padding, padding, padding, padding);

        setListShown(true);

        carAdapter = new CarNameAdapter(getActivity());
        typeAdapter = new FuelTypesAdapter(getActivity());
        serviceTypeAdapter = new ServiceTypeSpinnerAdapter(getActivity());

        int reportType = getArguments().getInt("ReportType");
        Filter filter = getArguments().getParcelable("Filter");

        reportAdapter = new ReportOptions(getActivity());
        reportAdapter.setSelectedIndex(reportType);
        // The selected period is always read from the first "Periods" entry, so that list must
        // hold at least one value here.
        reportAdapter.setPeriod(filter.getList("Periods").get(0));

        // Listeners are attached before the loaders start, so the first load already sets the car
        // and type summaries from the stored ids.
        carAdapter.setLoadListener(new CarsLoadedCallback(this, filter));
        typeAdapter.setLoadListener(new FillingsTypesCallback(this, reportType, filter));
        serviceTypeAdapter.setLoadListener(new ServiceTypesCallback(this, reportType, filter));

        listView.setAdapter(reportAdapter);

        getActivity().getSupportLoaderManager().initLoader(CarNameAdapter.LOADER_ID, null, carAdapter);
        getActivity().getSupportLoaderManager().initLoader(FuelTypesAdapter.LOADER_ID, null, typeAdapter);
        getActivity().getSupportLoaderManager().initLoader(ServiceTypeSpinnerAdapter.LOADER_ID, null, serviceTypeAdapter);
    }

    // Joins the labels of the given ids, or returns "all" when none of them is found
    String getSelectedNames(UriCursorAdapter adapter, List<Long> ids) {
        StringBuilder sb = new StringBuilder();

        for (Long id : ids) {
            if (adapter.getPositionForId(id) != -1) {
                // Matched labels are joined with ", "; for ids [5, 9] where only 5 is loaded, the
                // result is just the label of 5.
                String label = adapter.getLabel((Cursor) adapter.getItem(adapter.getPositionForId(id))).toString();

                if (sb.length() > 0) {
                    sb.append(", ");
                }

                sb.append(label);
            }
        }

        return sb.length() > 0 ? sb.toString() : getString(R.string.all);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        int reportType;
        Filter filter;

        // Positions 0, 2, 3 and 4 open dialogs; any other row does nothing here.
        switch (position) {
            case 0: {
                reportType = getArguments().getInt("ReportType");
                showSingleChoiceDialog(R.string.reporttype, R.array.reportcsvtype, reportType, new ReportTypeClickListener(this));
                break;
            }
            case 2: {
                boolean[] carsSelected = getSelectedFlags(carAdapter, "Cars");
                showMultiChoiceDialog(R.string.cars, carAdapter, carsSelected, new CarsSelectionListener(this));
                break;
            }
            case 3: {
                reportType = getArguments().getInt("ReportType");
                // Fuel types are edited for report type 0 and service types for any other type,
                // with the matching adapter, filter key and title.
                boolean[] typesSelected = reportType == 0 ? getSelectedFlags(typeAdapter, "Types") : getSelectedFlags(serviceTypeAdapter, "ServiceTypes");
                showMultiChoiceDialog(reportType == 0 ? R.string.fueltypes : R.string.servicetypes, reportType == 0 ? typeAdapter : serviceTypeAdapter, typesSelected, new TypesSelectionListener(this, reportType));
                break;
            }
            case 4: {
                filter = getArguments().getParcelable("Filter");
                showSingleChoiceDialog(R.string.periods, R.array.piriodlist, filter.getList("Periods").get(0).intValue(), new PeriodClickListener(this));
                break;
            }
        }
    }

    private void showSingleChoiceDialog(int titleId, int itemsId, int currentItem, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder singleDialog = new AlertDialog.Builder(getActivity());

        singleDialog.setTitle(titleId);
        singleDialog.setSingleChoiceItems(itemsId, currentItem, listener);

        AlertDialog dialog = singleDialog.create();
        dialog.show();
    }

    /**
     * The same selected array is given to the multi-choice listener and the save button, so the
     * save handler reads the ticks made in the dialog.
     */
    private void showMultiChoiceDialog(int titleId, UriCursorAdapter adapter, boolean[] selected, ResultCallback listener) {
        AlertDialog.Builder multDialog = new AlertDialog.Builder(getActivity());

        multDialog.setTitle(titleId);
        multDialog.setMultiChoiceItems(adapter.getItemLabels(), selected, new MultiChoiceListener(selected));
        multDialog.setPositiveButton(R.string.save, new PositiveClickListener(this, selected, adapter, listener));

        AlertDialog dialog = multDialog.create();
        dialog.show();
    }

    private boolean[] getSelectedFlags(UriCursorAdapter adapter, String currentId) {
        // One flag per adapter position, true when that row's id is in the filter list; an empty
        // adapter gives an empty array.
        boolean[] flags = new boolean[adapter.getCount()];

        Filter filter = getArguments().getParcelable("Filter");
        List<Long> ids = filter.getList(currentId);

        for (int i = 0; i < adapter.getCount(); i++) {
            flags[i] = ids.contains(adapter.getItemId(i));
        }

        return flags;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.exporttoexcel);

        menu.add(0, R.string.generate, 0, R.string.generate).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.string.generate: {
                // Reports are written under CarsManager/export on external storage, with a
                // timestamped ".csv" name.
                String filePath = Environment.getExternalStorageDirectory().toString() + "/CarsManager/export";
                String fileName = "/CarsManagerReport-" + Utils.formatTimestamp(new Date()) + ".csv";

                HashMap<String, Object> params = new HashMap<String, Object>();
                // The task receives only whether this is a fillings report (type 0); the filter
                // carries the other choices.
                params.put("IsFillingsReport", getArguments().getInt("ReportType") == 0);

                Filter filter = getArguments().getParcelable("Filter");

                ArchiveTask.start(getActivity(), this, 2, filePath, fileName, params, filter);

                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    public void onTaskFinished(Boolean successfully, String message) {
        // A null result counts as failure, and the message is not shown in either case.
        if (successfully != null && successfully) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelled() {
    }
}
