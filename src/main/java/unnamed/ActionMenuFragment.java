/*
 * Shows the action menu as a styled list and turns each row click into a fresh launch of MainForm,
 * or closes the host activity. The adapter is created in onCreateView, so it already exists when
 * onActivityCreated attaches it. A clicked row's id chooses which boolean extra, if any, MainForm
 * receives.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.MainForm;

public class ActionMenuFragment extends ListFragment{
	
	private ActionMenuAdapter adapter;
	
	public ActionMenuFragment(){}
	
	public static ActionMenuFragment newInstance(){
		return new ActionMenuFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new ActionMenuAdapter(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = getListView();
		listView.setBackgroundResource(R.drawable.prefslist_bg);
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		// Converts a 2sp divider height to pixels for the current display.
		listView.setDividerHeight(Utils.spToPx(2, getActivity()));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setScrollingCacheEnabled(false);
		listView.setScrollContainer(false);
		listView.setFastScrollEnabled(true);
		listView.setSmoothScrollbarEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.list_selector);
		// The adapter is set on the ListView directly, not through setListAdapter, so the list is
		// not marked shown automatically.
		listView.setAdapter(adapter);
		// Without this call, ListFragment keeps showing its progress indicator instead of the
		// list.
		setListShown(true);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// item ids match those assigned in ActionMenuAdapter
		switch((int)id){
		// Header ids 0 and 4 match no case, so clicking a header does nothing.
		case 1:{
			startMainForm("addFillingOpened");
			break;
		}
		case 2:{
			startMainForm("addServiceOpened");
			break;
		}
		case 3:{
			startMainForm(null);
			break;
		}
		case 5:{
			startMainForm("widgetPreferencesOpened");
			break;
		}
		case 6:{
			getActivity().finish();
			break;
		}
		}
	}

	/**
	 * A null extra name opens MainForm with no extra; otherwise the name becomes a boolean extra
	 * set to true.
	 */
	private void startMainForm(String extraName){
		Intent i = new Intent(getActivity(), MainForm.class);
		// The flags clear the existing task so MainForm starts it afresh.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if(extraName != null){
			i.putExtra(extraName, true);
		}
		startActivity(i);
		// The menu's activity is finished once MainForm is launched, so it does not stay behind.
		getActivity().finish();
	}

}
