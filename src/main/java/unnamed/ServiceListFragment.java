/*
 * Shows service records from ServicesTable in a checkable list, with loader cursors swapped into a
 * ServiceListAdapter. A tap on a row with a positive id does one of two things. While action mode
 * is active it updates the delete action; otherwise it opens AddEditServiceFragment in the right
 * container and opens the right drawer. Delete goes through DeleteConfirmDialogFragment, whose
 * result turns the checked ids into an OR-joined where clause that DeleteServicesRunnable runs
 * after a delay. The host activity must implement ActivityListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ServiceListFragment extends CheckableListFragment {

    private ServiceListAdapter adapter;
    private ActivityListener activityListener;

    /**
     * isLoadDeferred reads these arguments, so they must exist; false makes the list load at once.
     */
    public static ServiceListFragment newInstance() {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLazyLoad", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isLoadDeferred() {
        // A missing key means deferred loading.
        return getArguments().getBoolean("isLazyLoad", true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any failed cast is rethrown as ClassCastException with a clearer message, so attaching
        // to another activity fails at once.
        try {
            activityListener = (ActivityListener) activity;
        } catch (Exception e) {
            throw new ClassCastException("Attached activity must implement ActivityListener");
        }
    }

    @Override
    public void onDetach() {
        activityListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter is made per view; onActivityCreated attaches it and the loader callbacks
        // feed it cursors.
        adapter = new ServiceListAdapter(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setId(R.string.servicetab);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        adapter.swapCursor(data);
        super.onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Null lets the adapter drop the cursor the loader is releasing.
        adapter.swapCursor(null);
    }

    @Override
    protected int getLoaderId() {
        return 104;
    }

    @Override
    protected Uri getContentUri() {
        return ServicesTable.contentUri;
    }

    @Override
    protected int getTitleId() {
        return R.string.servicetab;
    }

    @Override
    protected String getSelection() {
        return "withMonthGroup";
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        MenuItem addItem = menu.add(Menu.NONE, R.string.newservice, 0, R.string.newservice);
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void addActionItems(final Menu menu) {
        MenuItem deleteItem = menu.add(Menu.NONE, R.string.delete, 1, R.string.delete);
        // Disabled until a row is ticked, as onListItemClick keeps it
        deleteItem.setIcon(R.drawable.ic_action_basket).setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any action item opens the confirmation with the checked count; the delete itself runs
        // from onDialogResult.
        DeleteConfirmDialogFragment.newInstance(this, getCheckedCount()).show(getActivity().getSupportFragmentManager(), "deleteConfirm");
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDialogResult(String tag, Bundle args) {
        // Joins checked ids into one clause, e.g. ids 3 and 7 give "ID=3 OR ID=7"; with nothing
        // checked it stays empty.
        StringBuilder where = new StringBuilder();
        long[] ids;
        // getCheckedItemIds is called only on Froyo or later, hence the NewApi suppression; older
        // systems use getCheckedIds.
        if (Utils.isFroyoOrLater()) {
            ids = listView.getCheckedItemIds();
        } else {
            ids = getCheckedIds();
        }
        for (long id : ids) {
            if (!TextUtils.isEmpty(where)) {
                where.append(" OR ");
            }
            where.append("ID=" + id);
        }
        saveListPositions();
        // Runs on the UI thread 300 ms later; the runnable took its resolver when it was built
        // here.
        listView.postDelayed(new DeleteServicesRunnable(this, where), 300);
        super.onDialogResult(tag, args);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows with id zero or below are ignored.
        if (id > 0) {
            super.onListItemClick(l, v, position, id);
            if (isActionModeActive()) {
                // Item 0 is taken as the delete item, enabled only while at least one row is
                // checked.
                actionMode.getMenu().getItem(0).setEnabled(getCheckedCount() > 0);
            } else {
                Bundle args = new Bundle();
                args.putLong("ID", id);
                AddEditServiceFragment detailFragment = AddEditServiceFragment.newInstance();
                detailFragment.setArguments(args);

                // The detail form reads the row id from its "ID" argument; this swap adds no back
                // stack entry.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.right_container, detailFragment).commit();
                // Tells the activity to show the detail pane in the right drawer.
                activityListener.openDrawer(Gravity.RIGHT);
            }
        }
    }
}
