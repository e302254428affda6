/*
 * Renders the service list from a cursor mixing two row kinds chosen by cursorViewType: full
 * service rows (type 0) and month separator rows (type 1). newView inflates the matching layout
 * and stores a ServiceRowHolder in the view tag, and bindView fills that holder from the current
 * cursor row. Month names and distance unit names come from string arrays loaded once in the
 * constructor.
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

public class ServiceListAdapter extends SelectableCursorAdapter {

	private LayoutInflater inflater;
    private String[] monthNames;
    private String[] distanceUnits;
    /**
     * A single Calendar reused by every bindView call to split a row's date into day, month and
     * year.
     */
    private Calendar calendar;
    
    public ServiceListAdapter(Context context) {
        super(context);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        monthNames = context.getResources().getStringArray(R.array.monthnames);
        distanceUnits = context.getResources().getStringArray(R.array.distanceunitlistview);
        calendar = Calendar.getInstance();
	}
    
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View result = null;
		ServiceRowHolder holder = new ServiceRowHolder();
		// Only the holder fields of the chosen row kind are set, and bindView switches on the same
		// type, so it never reads the other kind's fields.
		switch (cursorViewType(cursor)) {
        case 0:
            result = inflater.inflate(R.layout.servicerow, parent, false);
            
            holder.dateField = (TextView) result.findViewById(R.id.serviceDateField);
            // The day, month and year fields share the font returned by Utils.loadElectronFont.
            holder.dateField.setTypeface(Utils.loadElectronFont(context));
            holder.monthField = (TextView) result.findViewById(R.id.serviceMonthField);
            holder.monthField.setTypeface(Utils.loadElectronFont(context));
            holder.yearField = (TextView) result.findViewById(R.id.serviceYearField);
            holder.yearField.setTypeface(Utils.loadElectronFont(context));
            holder.carField = (TextView) result
                    .findViewById(R.id.ServiceCarMadeField);
            holder.distanceField = (TextView) result
                    .findViewById(R.id.ServiceDistanceField);
            holder.distPropField = (TextView) result
                    .findViewById(R.id.ServiceDistProp);
            holder.costField = (TextView) result
                    .findViewById(R.id.ServiceCostField);
            holder.currPropField = (TextView) result
                    .findViewById(R.id.ServiceCurrProp);
            holder.commentField = (TextView) result
                    .findViewById(R.id.ServiceCommentField);
            holder.typeField = (TextView) result
                    .findViewById(R.id.serviceTypeField);
            
            break;
        case 1:
            result = inflater.inflate(R.layout.separatorrow, null);
            holder.nameField = (TextView) result
                    .findViewById(R.id.NameTextView);
            break;
		}
		result.setTag(holder);
		return result;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ServiceRowHolder holder = (ServiceRowHolder) view.getTag();
        int viewType = cursorViewType(cursor);
        String dateRaw = cursor.getString(cursor
                .getColumnIndex("DATE"));

        switch (viewType) {
        case 0:
            // Calendar.MONTH counts from 0, so monthNames index 0 is the first month of the year.
            calendar.setTime(Utils.parseDayStart(dateRaw));
            holder.dateField
                    .setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.monthField.setText(monthNames[calendar.get(Calendar.MONTH)]);
            holder.yearField.setText(String.valueOf(calendar.get(Calendar.YEAR)));
            holder.carField.setText(Utils.unescapeQuotes(cursor.getString(cursor
                    .getColumnIndex("CAR"))));
            holder.distanceField.setText(Utils.formatDecimal(cursor.getDouble(cursor
                    .getColumnIndex("DISTANCE"))));
            // DIST_PARAM indexes the unit array, as in the form's car listener.
            holder.distPropField.setText(distanceUnits[cursor
                    .getInt(cursor.getColumnIndex("DIST_PARAM"))]);
            holder.costField.setText(Utils.formatDecimal(cursor.getDouble(cursor
                    .getColumnIndex("COST"))));
            // Currency label comes from the current settings at bind time, not from the cursor.
            holder.currPropField.setText(Utils.getCurrencyUnitViewName(mContext));
            holder.typeField.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("NAME"))));
            holder.commentField.setText(Utils.unescapeQuotes(cursor.getString(cursor
                    .getColumnIndex("COMMENT"))));

            break;
        case 1:
            // Separator rows carry "month_year" in the date column
            String[] dateComponents = dateRaw.split("_");
            // Example: a date column of "4_" followed by a year shows monthNames[4], a space and
            // the year text.
            holder.nameField.setText(monthNames[Integer.valueOf(dateComponents[0])] + " " + dateComponents[1]);
            break;
        }
	}
}
