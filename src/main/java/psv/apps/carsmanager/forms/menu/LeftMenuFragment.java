/*
 * Shows the main navigation menu as a single-choice list and reports the chosen item's id to the
 * host activity. onAttach binds the host as the ItemSelectionListener and onDetach swaps in a
 * no-op listener, so selections only reach an attached activity. onActivityCreated builds the
 * adapter, styles the list and restores the checked row from the saved bundle. On a fresh start it
 * checks row 0 and reports it at once. Clicks report only a change of row, and the current row is
 * saved under "activated_position".
 */
package psv.apps.carsmanager.forms.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.ItemSelectionListener;
import unnamed.MainMenuAdapter;
import unnamed.ListItem;
import unnamed.NoOpItemSelectionListener;

public class LeftMenuFragment extends ListFragment {
	/**
	 * Shared no-op listener, used before onAttach and after onDetach so the callbacks field is
	 * never null.
	 */
	private static ItemSelectionListener DEFAULT_CALLBACKS = new NoOpItemSelectionListener();
	/**
	 * Index of the checked row; INVALID_POSITION means none, and then nothing is written to the
	 * saved state.
	 */
	private int activatedPosition = ListView.INVALID_POSITION;
	private ItemSelectionListener callbacks = DEFAULT_CALLBACKS;
	private MainMenuAdapter adapter;

	public LeftMenuFragment() {		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(activatedPosition != ListView.INVALID_POSITION) {
			outState.putInt("activated_position", activatedPosition);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new MainMenuAdapter(getActivity());
		
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		getListView().setDividerHeight(Utils.spToPx(2, getActivity()));
		
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setScrollingCacheEnabled(false);
		getListView().setScrollContainer(false);
		getListView().setSmoothScrollbarEnabled(true);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setSelector(R.drawable.list_selector);
		
		setListAdapter(adapter);

		// A restored position only re-checks the row without calling the listener, because the
		// host already saw that selection; on first creation row 0 is checked and reported so the
		// host shows content straight away.
		if(savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
			setActivatedPosition(savedInstanceState.getInt("activated_position"));
		} else {
			setActivatedPosition(0);
			callbacks.onItemSelected(((ListItem) adapter.getItem(0)).getId());	
		}
	}
	
	/**
	 * INVALID_POSITION unchecks the row that was checked before; any other value checks that row.
	 * In both cases the value is stored afterwards.
	 */
	private void setActivatedPosition(int position) {
		if(position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(activatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		activatedPosition = position;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host cannot receive selections, rather than failing later on the
		// cast.
		if(!(activity instanceof ItemSelectionListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		
		callbacks = (ItemSelectionListener) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();		
		callbacks = DEFAULT_CALLBACKS;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clicking the row that is already active does not notify again, so the host does not
		// reload the same item; e.g. tapping row 2 twice notifies once.
		if(position != activatedPosition) {
			callbacks.onItemSelected(((ListItem)adapter.getItem(position)).getId());
		} 
		
		activatedPosition = position;
	}
}
