/*
 * Adapts RecordListFragment to fuel types by supplying the TypesTable URIs, row layout,
 * column-to-view mapping, menu ids, loader id and AddFuelTypeFragment as the detail form. The base
 * class drives loading, menus and opening the detail, calling these methods for values.
 * setViewValue handles the columns that plain text binding would show wrongly.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class FuelTypesListFragment extends RecordListFragment {
	
	/**
	 * The two arrays pair by position: NAME to FuelTypeField, COST to CostField, ISDEFAULT to
	 * IsTypeDefCheckBox, which is cast to ImageView, and _id to TypeCurrProp. Their order must
	 * stay matched.
	 */
	private static final String[] projection = {"NAME", "COST", "ISDEFAULT", "_id"};
	private static final int[] viewIds = {R.id.FuelTypeField, R.id.CostField,
		R.id.IsTypeDefCheckBox, R.id.TypeCurrProp};
	

	public static FuelTypesListFragment newInstance() {
		return new FuelTypesListFragment();
	}
	
	
	/**
	 * Binds NAME, ISDEFAULT and _id columns to views itself; returning false leaves other columns
	 * to default binding.
	 */
	@Override
	protected boolean setViewValue(View v, Cursor cursor, int columnIndex) {
		// COST reaches the final else and gets default binding. ISDEFAULT equal to 1 shows the
		// filled star, and any other value shows the empty star.
		if (columnIndex == cursor.getColumnIndex("NAME")) {
			((TextView) v).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
		} else if (columnIndex == cursor.getColumnIndex("ISDEFAULT")) {
			((ImageView) v).setImageResource(cursor.getInt(columnIndex) == 1 ?
					android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		} else if (columnIndex == cursor.getColumnIndex("_id")) {
			// the _id column is bound to the currency label
			((TextView) v).setText(Utils.getCurrencyUnitViewName(v.getContext()));
		} else {
			return false;
		}
		
		return true;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setId(R.string.fueltypes);
	}


	@Override
	protected Uri getContentUri() {
		return TypesTable.contentUri;
	}


	@Override
	protected Uri getDefaultUri() {
		return TypesTable.setDefaultUri;
	}


	@Override
	protected String[] getFromColumns() {
		return projection;
	}


	@Override
	protected int[] getToViewIds() {
		return viewIds;
	}


	@Override
	protected Fragment createDetailFragment() {
		return AddFuelTypeFragment.newInstance();
	}


	@Override
	protected String getDetailTag() {
		return AddFuelTypeFragment.TAG;
	}


	@Override
	protected int getTitleId() {
		return R.string.fueltypes;
	}


	@Override
	protected int getItemLayout() {
		return R.layout.typerow;
	}


	@Override
	protected int getAddMenuId() {
		return R.string.addfueltype;
	}


	@Override
	protected int getEditMenuId() {
		// Edit uses 431 and delete uses 432, so the two menu items differ; the loader id also
		// being 431 does not clash, since loader ids and menu ids are separate.
		return 431;
	}


	@Override
	protected int getDeleteMenuId() {
		return 432;
	}


	@Override
	protected int getLoaderId() {
		return 431;
	}

}
