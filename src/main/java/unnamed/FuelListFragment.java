/*
 * Shows the fuel entries as a checkable list with month grouping, loaded from FuelsTable with the
 * "withMonthGroup" selection and drawn by FuelCursorAdapter. Outside action mode, tapping an entry
 * opens AddFuelFragment for its id in the right container and opens the right drawer. Inside
 * action mode, a tap ticks the row and enables or disables delete. Delete first asks for
 * confirmation. On confirming, onDialogResult builds an "ID=… OR …" clause from the checked ids
 * and posts a DeleteRunnable to run 300 ms later. The host activity must implement
 * ActivityListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

public class FuelListFragment extends CheckableListFragment {

	private FuelCursorAdapter fuelAdapter;
	private ActivityListener listener;


	public static FuelListFragment newInstance() {
		FuelListFragment fragment = new FuelListFragment();
		Bundle args = new Bundle();
		// When the key is missing, isLoadDeferred returns true; newInstance stores false so that
		// this list loads at once.
		args.putBoolean("isLazyLoad", false);
		fragment.setArguments(args);

		return fragment;
	}
	
	
	@Override
	protected boolean isLoadDeferred() {
		return getArguments().getBoolean("isLazyLoad", true);
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A failed cast is rethrown with a message naming the required interface; the listener
			// is later used to open the drawer.
			listener = (ActivityListener) activity;
		} catch (Exception e) {
			throw new ClassCastException("Attached activity must implement ActivityListener");
		}
	}

	
	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is created before the base view is built so that it exists when
		// onActivityCreated attaches it to listView.
		fuelAdapter = new FuelCursorAdapter(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView.setId(R.string.fuellist);
		listView.setAdapter(fuelAdapter);
	}

	
	@Override
	public void onCursorLoaded(Loader loader, Cursor cursor) {
		fuelAdapter.swapCursor(cursor);
		super.onCursorLoaded(loader, cursor);
	}
	
	
	@Override
	public void onLoaderReset(Loader loader) {
		// Dropping the cursor means the adapter no longer holds the one the loader is about to
		// release.
		fuelAdapter.swapCursor(null);
	}


	@Override
	protected int getLoaderId() {
		return 103;
	}


	@Override
	protected Uri getContentUri() {
		return FuelsTable.contentUri;
	}


	@Override
	protected int getTitleId() {
		return R.string.fuelstab;
	}


	@Override
	protected String getSelection() {
		return "withMonthGroup";
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, R.string.newfuel, 0, R.string.newfuel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public void addActionItems(Menu menu) {
		// Disabled until a row is ticked, as onListItemClick keeps it
		menu.add(0, R.string.delete, 1, R.string.delete).setIcon(R.drawable.ic_action_basket).setEnabled(false).
		setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		
	}
	
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		DeleteConfirmDialogFragment dialog = DeleteConfirmDialogFragment.
				newInstance(this, getCheckedCount());
		dialog.show(getActivity().getSupportFragmentManager(), "deleteConfirm");
		
		return true;
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onDialogResult(String tag, Bundle data) {				
		StringBuilder where = new StringBuilder();
		// On Froyo and later the list view's checked ids are used; older versions use the base
		// class's getCheckedIds.
		long[] ids = Utils.isFroyoOrLater() ? listView.getCheckedItemIds() : getCheckedIds();
		for (long id : ids) {
			// The separator is added only before the second and later ids, so ids 4 and 9 give
			// "ID=4 OR ID=9".
			if (!TextUtils.isEmpty(where)) {
				where.append(" OR ");
			}
			where.append("ID=" + id);
		}
		
		saveListPositions();
		// The delete runs 300 ms later on the list view's thread. DeleteRunnable takes the
		// application's resolver now, while this fragment is still attached.
		listView.postDelayed(new DeleteRunnable(this, where), 300);
		super.onDialogResult(tag, data);
	}

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows with id 0 or below ignore taps entirely.
		if (id > 0) {	
			super.onListItemClick(l, v, position, id);

			if (isActionModeActive()) {
				// Item 0 is the delete item, the only one addActionItems adds; it is enabled only
				// while at least one row is checked.
				actionMode.getMenu().getItem(0).setEnabled(getCheckedCount() > 0);	
			} else {
				Bundle args = new Bundle();
				args.putLong("ID", id);
				
				AddFuelFragment fragment = AddFuelFragment.newInstance();
				fragment.setArguments(args);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				// replace swaps out whatever detail is in the right container, and no back-stack
				// entry is added.
				fm.beginTransaction().replace(R.id.right_container, fragment).commit();
				// The detail pane shows in the right drawer.
				listener.openDrawer(Gravity.RIGHT);
			}
		}
	}
	

}
