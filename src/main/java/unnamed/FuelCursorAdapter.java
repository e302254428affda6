/*
 * Binds the fuel list, which mixes two row kinds: fuel entries and month separators, told apart by
 * cursorViewType from the superclass. newView inflates the layout for the row kind and stores a
 * FuelRowHolder in the view tag, and bindView fills the holder from the current cursor row. For an
 * entry, the distance gain is found by scanning forward in the same cursor for the next entry with
 * the same fuel type and car. If there is none, the gain falls back to START_DISTANCE. The scan
 * moves the shared cursor, so bindView puts it back before reading the rest of the row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class FuelCursorAdapter extends SelectableCursorAdapter {

	/**
	 * The unit arrays are indexed by the DIST_PARAM and QUANT_PARAM column values. monthNames is
	 * indexed by the zero-based Calendar.MONTH and by the month part of a separator's date.
	 */
	private String[] monthNames, distanceUnits, quantityUnits;
	/**
	 * A single Calendar is reused by every bindView call and is reset with setTime each time.
	 */
	private Calendar calendar;
	private LayoutInflater inflater;


	public FuelCursorAdapter(Context context) {
		super(context);
		this.monthNames = context.getResources().getStringArray(R.array.monthnames);
		this.distanceUnits = context.getResources().getStringArray(R.array.distanceunitlistview);
		this.quantityUnits = context.getResources().getStringArray(R.array.quantityunitlistview);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.calendar = Calendar.getInstance();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View root = null;
		FuelRowHolder holder = new FuelRowHolder();

		// 0 = fuel entry row, 1 = month separator row
		switch (cursorViewType(cursor)) {
		case 0:
			root = inflater.inflate(R.layout.fuelrow, parent, false);
			bindEntryRow(holder, root, context);
			break;
		case 1:
			// Inflated with no parent, so layout attributes on the separator's root element are
			// not applied.
			root = inflater.inflate(R.layout.separatorrow, null);
			bindSeparatorRow(holder, root);
			break;
		}

		// The holder is kept in the tag so bindView reuses the looked-up views; only the fields
		// for the row's own kind are set.
		root.setTag(holder);
		return root;
	}

	private void bindEntryRow(FuelRowHolder holder, View root, Context context) {				
		holder.carView = (TextView) root.findViewById(R.id.CarMadeField); 
		holder.dayView = (TextView) root.findViewById(R.id.fuelDateField);
		holder.dayView.setTypeface(Utils.loadElectronFont(context));
		holder.monthView = (TextView) root.findViewById(R.id.fuelMonthField);
		holder.monthView.setTypeface(Utils.loadElectronFont(context));
		holder.yearView = (TextView) root.findViewById(R.id.fuelYearField);
		holder.yearView.setTypeface(Utils.loadElectronFont(context)); 
		holder.distanceView = (TextView) root.findViewById(R.id.DistanceField);
		holder.distanceUnitView = (TextView) root.findViewById(R.id.FuelDistProp);
		holder.distanceDiffView = (TextView) root.findViewById(R.id.fuelDistDiffField);
		holder.sumView = (TextView) root.findViewById(R.id.SumField);
		holder.currencyView = (TextView) root.findViewById(R.id.FuelCurrProp);
		holder.quantityView = (TextView) root.findViewById(R.id.QuantityField);
		holder.quantityUnitView = (TextView) root.findViewById(R.id.FuelQuantProp);
		holder.fuelTypeView = (TextView) root.findViewById(R.id.TypeField);
	}

	private void bindSeparatorRow(FuelRowHolder holder, View root) {
		holder.separatorView = (TextView) root.findViewById(R.id.NameTextView);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		FuelRowHolder holder = (FuelRowHolder) view.getTag();
		int type = cursorViewType(cursor);
		// Read for both kinds: a full date on entry rows and "<month>_<year>" on separator rows.
		String date = cursor.getString(cursor.getColumnIndex("DATE"));
		
		switch (type) {
		case 0:
			calendar.setTime(Utils.parseDayStart(date));
			holder.dayView.setText(String.valueOf(calendar.get(Calendar.DATE)));
			holder.monthView.setText(monthNames[calendar.get(Calendar.MONTH)]);
			holder.yearView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
			holder.carView.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("CAR"))));

			// findNextDistance moves the cursor, so the position is saved and restored before this
			// row's remaining columns are read.
			int position = cursor.getPosition();
			double nextDistance = findNextDistance(cursor, cursor.getInt(cursor.getColumnIndex("TYPE_ID")),
					cursor.getInt(cursor.getColumnIndex("CAR_ID")));
			cursor.moveToPosition(position);
			// -1 means no later matching entry. For example, DISTANCE 1500 with a matching next
			// row at 1200 shows "(+300)"; with no match and START_DISTANCE 1000 it shows "(+500)".
			if (nextDistance == -1d) {
				nextDistance = cursor.getDouble(cursor.getColumnIndex("START_DISTANCE"));
			}			
			double dist = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));
			holder.distanceDiffView.setText("(+" + Utils.formatDecimal(dist - nextDistance) + ")");
			holder.distanceView.setText(Utils.formatDecimal(dist));
			holder.distanceUnitView.setText(distanceUnits[cursor.getInt(cursor.getColumnIndex("DIST_PARAM"))]);
			holder.sumView.setText(Utils.formatDecimal(cursor.getDouble(cursor.getColumnIndex("COST"))));
			holder.currencyView.setText(Utils.getCurrencyUnitViewName(context));
			holder.quantityView.setText(Utils.formatDecimal(cursor.getDouble(cursor.getColumnIndex("QUANTITY"))));
			holder.quantityUnitView.setText(quantityUnits[cursor.getInt(cursor.getColumnIndex("QUANT_PARAM"))]);
			holder.fuelTypeView.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME"))));
			break;
		case 1:
			// separator date is stored as "<month>_<year>"
			String[] parts = date.split("_");
			// parts[0] is parsed as a zero-based index into monthNames, and parts[1] is appended
			// unchanged after a space.
			holder.separatorView.setText(monthNames[Integer.valueOf(parts[0])] + " " + parts[1]);
			break;
		}
	}

	// Walks forward to the next entry row with the same fuel type and car; -1 if there is none.
	private double findNextDistance(Cursor cursor, int itemType, int carId) {
		// Separator rows and rows of another type or car are passed over by recursing once per
		// row; reaching the end of the cursor yields -1.
		if (cursor.moveToNext()) {
			if (cursorViewType(cursor) == 0) {
				if (itemType == cursor.getInt(cursor.getColumnIndex("TYPE_ID")) &&
						carId == cursor.getInt(cursor.getColumnIndex("CAR_ID"))) {
					return cursor.getDouble(cursor.getColumnIndex("DISTANCE"));
				}
			}

			return findNextDistance(cursor, itemType, carId);
		}

		return -1d;
	}

}
