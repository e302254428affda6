/*
 * Shows the preferences menu as a list whose adapter gets a version label. The label is built once
 * from the installed package's versionName, prefixed with the R.string.version text and followed
 * by " Full" when Utils.getAl returns true. It is kept in the saved bundle under "version" so
 * recreation reuses it instead of looking it up again. The action bar title is set and the list
 * gets the same divider, selector and scrolling styling as the left menu.
 */
package psv.apps.carsmanager.forms.menu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.PreferencesAdapter;

public class PreferenceMenu extends SherlockListFragment{
	/**
	 * Stays empty when the package lookup fails, and the adapter then gets an empty label.
	 */
	private String version = "";
	private PreferencesAdapter adapter;
	
	public PreferenceMenu() {		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before the superclass call; the key must match the one read back in
		// onActivityCreated.
		outState.putString("version", version);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getSherlockActivity().getSupportActionBar().setTitle(R.string.mainmenu);
		
		if(savedInstanceState == null) {
			PackageInfo pinfo = null;
			try {
				pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {}
			if(pinfo != null) {
				version = getString(R.string.version) + " " + pinfo.versionName;
				if(Utils.getAl(getActivity())) {
					version +=" Full";
				}
			}
		} else {
			version = savedInstanceState.getString("version");
		}

		adapter = new PreferencesAdapter(getActivity(), version);
		setListAdapter(adapter);
		
		ListView list = getListView();

		list.setBackgroundResource(R.drawable.prefslist_bg);

		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		getListView().setDividerHeight(Utils.spToPx(2, getActivity()));

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setScrollingCacheEnabled(false);
		getListView().setScrollContainer(false);
		getListView().setSmoothScrollbarEnabled(true);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setSelector(R.drawable.list_selector);
	}
}
