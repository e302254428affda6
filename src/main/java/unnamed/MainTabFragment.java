/*
 * Shows a dashboard of totals from two cursor loaders: 101 reads FuelsTable.totalUri and 102 reads
 * ServicesTable.totalUri. Both loaders start in onActivityCreated when "autoLoad" is set, and
 * again whenever the fragment becomes visible. Each result reaches populateTotals, which rebuilds
 * either carSummaries or serviceSums and saves that section's total in the arguments bundle. It
 * then posts a filler task that draws the container. The grand total shown is the sum of the two
 * saved totals, so it stays correct whichever load finishes last.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class MainTabFragment extends SherlockFragment implements LoaderCallbacks {
	
	final static LinearLayout.LayoutParams fillWrapParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT); 
	
	public static final String TAG = MainTabFragment.class.getName();
	
	SparseArray carSummaries = new SparseArray();
	/**
	 * Keyed by the CAR name string rather than an id, so rows with the same name overwrite each
	 * other and only the last sum is kept.
	 */
	Map serviceSums = new HashMap();
	
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks type is why both arguments are cast here.
		populateTotals((Loader<Cursor>) loader, (Cursor) data);
	}
	
	
	public static MainTabFragment newInstance(boolean animate) {
		MainTabFragment fragment = new MainTabFragment();
		Bundle args = new Bundle();
		args.putBoolean("autoLoad", true);
		args.putBoolean("fillingsAnimate", animate);
		args.putBoolean("servicesAnimate", animate);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only newInstance sets "autoLoad"; without it the loaders wait until setUserVisibleHint
		// reports the fragment visible.
		if (getArguments().getBoolean("autoLoad")) {
			getActivity().getSupportLoaderManager().initLoader(101,
					null, this);
			getActivity().getSupportLoaderManager().initLoader(102,
					null, this);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is read once and then removed, so a recreated fragment built from the same
		// arguments shows its menu.
		setHasOptionsMenu(!getArguments().getBoolean("hideOptionsMenu"));
		getArguments().remove("hideOptionsMenu");
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// initLoader keeps an existing loader with the same id and redelivers its last result, so
		// repeated visibility does not start new queries.
		if (isVisibleToUser) {
			getActivity().getSupportLoaderManager().initLoader(101,
					null, this);
			getActivity().getSupportLoaderManager().initLoader(102,
					null, this);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.maintab, container, false);
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.maintab);
		menu.add(0, R.string.newfuel, 0, R.string.newfuel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, R.string.newservice, 1, R.string.newservice).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {				
		// Any id other than 101 gets the services URI.
		return new CursorLoader(getActivity(), id == 101 ?
				FuelsTable.totalUri : ServicesTable.totalUri,
				null, null, null, null);
	}
	
	
	public void populateTotals(Loader<Cursor> loader, Cursor cursor) {
		// A result can arrive after the fragment is detached or its view is gone; without a view
		// there are no containers to fill.
		if (!isAdded() || getActivity() == null || getView() == null) {
			return;
		}
		
		String currency = Utils.getCurrencyUnitViewName(loader.getContext());
		LayoutInflater inflater = (LayoutInflater) loader.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout fillingsContainer = (LinearLayout) getView().findViewById(R.id.fillingsTotalContainer);
		LinearLayout servicesContainer = (LinearLayout) getView().findViewById(R.id.servicesTotalContainer);
		
		if (cursor.moveToFirst()) {
			switch (loader.getId()) {
			case 101:
				carSummaries.clear();				
				double sum = 0d;
				
				do {
					CarSummary carSummary;
					int carId = cursor.getInt(cursor.getColumnIndex("CAR_ID"));
					
					String carName = Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("CAR")));				
					int distParam = cursor.getInt(cursor.getColumnIndex("DIST_PARAM"));
					String distUnit = getResources().getStringArray(R.array.distanceunitlistview)[distParam];
					String quantUnit = getResources().getStringArray(R.array.quantityunitlistview)[cursor.getInt(cursor.getColumnIndex("QUANT_PARAM"))];
					int fuelExpParam = cursor.getInt(cursor.getColumnIndex("FUELEXP_PARAM"));
					
					// A car that appears on several rows gets one summary; later rows update its
					// names and units and add further fuel entries.
					if (carSummaries.indexOfKey(carId) < 0) {
						carSummary = new CarSummary(carName, distUnit, distParam, quantUnit, fuelExpParam);
						carSummaries.put(carId, carSummary);
					} else {
						carSummary = (CarSummary) carSummaries.get(carId);
						carSummary.update(carName, distUnit, distParam, quantUnit, fuelExpParam);
					}
		
					double curSum = cursor.getDouble(cursor.getColumnIndex("TOTALSUM"));
					// DIS1 and DIS2 are "<number>=<number>" pairs
					String dis1 = cursor.getString(cursor.getColumnIndex("DIS1"));
					String dis2 = cursor.getString(cursor.getColumnIndex("DIS2"));
					// Each of DIS1 and DIS2 is split at "=": "1200=40" supplies 1200 before the
					// sum and 40 after the quantity.
					FuelEntry entry = new FuelEntry(cursor.getInt(cursor.getColumnIndex("TYPE_ID")),
							Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("TYPE"))),
							Double.valueOf(dis1.split("=")[0]), Double.valueOf(dis2.split("=")[0]), 
							curSum, cursor.getDouble(cursor.getColumnIndex("TOTALQUANTITY")),
									Double.valueOf(dis1.split("=")[1]),
									Double.valueOf(dis2.split("=")[1]));
					sum += curSum;
					carSummary.getFuelEntries().add(entry);
				} while (cursor.moveToNext());
				
				// Kept in the arguments bundle so the services load can add to it, e.g. fuel 150.5
				// plus saved services 49.5 shows 200.
				getArguments().putDouble("allFillingsSum", sum);
				// Posted to the container's queue, so the drawing runs after this method returns.
				fillingsContainer.post(new FuelIndicatorFiller(this,
						fillingsContainer, inflater, currency));
				break;
			case 102:
				serviceSums.clear();
				double servicesSum = 0d;
				
				do {
					double curSum = cursor.getDouble(cursor.getColumnIndex("TOTALSUM"));
					serviceSums.put(cursor.getString(cursor.getColumnIndex("CAR")), curSum);
					servicesSum += curSum;
				} while (cursor.moveToNext());
				
				getArguments().putDouble("allServicesSum", servicesSum);
				servicesContainer.post(new ServiceIndicatorFiller(this,
						servicesContainer, inflater, currency));
				break;
			}
		} else {
			// An empty result zeroes that section's total and clears its container, so stale rows
			// from an earlier load disappear.
			switch (loader.getId()) {
			case 101:
				getArguments().putDouble("allFillingsSum", 0d);
				// The Handler binds to the calling thread's looper, and load results arrive on the
				// main thread.
				new Handler().post(new ClearContainerTask(this, fillingsContainer));
				break;
			case 102:
				getArguments().putDouble("allServicesSum", 0d);
				new Handler().post(new ClearContainerTask(this, servicesContainer));
				break;
			}
		}
		
		((TextView) getView().findViewById(R.id.allTotalSum)).setText(Utils.formatDecimal(getArguments().getDouble("allFillingsSum") +
				getArguments().getDouble("allServicesSum")));
		((TextView) getView().findViewById(R.id.allTotalCurrency)).setText(currency);
	}
	
	
	/**
	 * Nothing is released here: carSummaries, serviceSums and the drawn rows stay until the next
	 * load.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
	}

}
