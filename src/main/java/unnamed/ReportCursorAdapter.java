/*
 * A CursorAdapter for a grouped report that also acts as its own loader callbacks. onCreateLoader
 * builds a FuelReportLoader from the arguments, and onLoadFinished sends the result through
 * setCursorData. That method scans the top-level rows for totals and the largest sum, sets the
 * highlight level, swaps in the cursor and reports the totals to the listener. bindView then reads
 * each row's LEVEL, GROUP_TYPE, DIMENSION, totals and distances, using maxTotal, highlightLevel
 * and the column visibility map. setColumnVisibility must be called before any row binds, because
 * bindView unboxes entries from that map.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ReportCursorAdapter extends CursorAdapter implements LoaderManager.LoaderCallbacks {

    /**
     * Derived from the class's hash code, so every instance shares the same value while the
     * process runs.
     */
    public static final int LOADER_ID = ReportCursorAdapter.class.hashCode();
    /**
     * Maps the keys "run_exp", "sum" and "quantity" to Boolean. A missing key makes bindView fail
     * when it unboxes the null value.
     */
    private HashMap columnVisibility;
    private LayoutInflater inflater;
    private String[] monthNames;

    /*
    storage for max value for total sum. used to measure relative sum size
     */
    private double maxTotal;

    /*
    default `most inner` grouping level. used for highlighting of details rows
     */
    private int highlightLevel;

    /*
    shift at each level (level * indentStep) px
     */
    private int indentStep;

    private ReportTotalsListener totalsListener;

    public ReportCursorAdapter(Context context) {
        // Starts with no cursor. Flags 0 register no content observer and request no auto-requery,
        // so new data arrives only through setCursorData or onLoaderReset.
        super(context, null, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 8 sp is converted to pixels once, so the indentation follows the device's text scale.
        indentStep = Utils.spToPx(8, context);
        monthNames = context.getResources().getStringArray(R.array.monthnames);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.report_row, parent, false);
        // The holder is stored as the view's tag so that bindView can reuse the looked-up views
        // when rows are recycled.
        ReportRowHolder holder = new ReportRowHolder();

        holder.dimensionView = (TextView) v.findViewById(R.id.repDimentiontField);
        holder.distExpView = (TextView) v.findViewById(R.id.repDistExpField);
        holder.sumView = (TextView) v.findViewById(R.id.repSumField);
        holder.quantityView = (TextView) v.findViewById(R.id.repQuantityField);
        // The bar whose layout weight bindView sets from the row's sum.
        holder.signedView = v.findViewById(R.id.repSignedView);

        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ReportRowHolder holder = (ReportRowHolder) view.getTag();

        int level = cursor.getInt(cursor.getColumnIndex("LEVEL"));
        String groupType = cursor.getString(cursor.getColumnIndex("GROUP_TYPE"));

        //indenting at according to level
        holder.dimensionView.setPadding(indentStep * level + 5, 0, 0, 0);

        // MONTH dimensions are formatted with the month-name array; any other dimension has its
        // quotes unescaped.
        if (groupType.equals("MONTH")) {
            holder.dimensionView.setText(Utils.formatMonthYear(cursor.getString(cursor.getColumnIndex("DIMENSION")), monthNames));
        } else {
            holder.dimensionView.setText(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("DIMENSION"))));
        }

        int colTotalSum = cursor.getColumnIndex("TOTALSUM");
        int colTotalQuantity = cursor.getColumnIndex("TOTALQUANTITY");
        int colDis1 = cursor.getColumnIndex("DIS1");
        int colDis2 = cursor.getColumnIndex("DIS2");

        double totalSum = cursor.getDouble(colTotalSum);
        double totalQuantity = cursor.getDouble(colTotalQuantity);
        // Despite its name, this value is the distance between the two odometer columns: DIS1 1000
        // and DIS2 1350 give 350.
        double expense = cursor.getDouble(colDis2) - cursor.getDouble(colDis1);
        int repSource = cursor.getInt(cursor.getColumnIndex("REP_SOURCE"));

        holder.distExpView.setVisibility(((Boolean) columnVisibility.get("run_exp")) ? View.VISIBLE : View.GONE);
        ((View) holder.sumView.getParent()).setVisibility(((Boolean) columnVisibility.get("sum")) ? View.VISIBLE : View.GONE);
        holder.quantityView.setVisibility(((Boolean) columnVisibility.get("quantity")) ? View.VISIBLE : View.GONE);

        // highlightLevel is the number of selection arguments, so rows one level above it (the
        // innermost grouping) get the light background. For example, 2 arguments highlight level-1
        // rows. Both branches set all four backgrounds because a recycled view would otherwise
        // keep the previous row's colour.
        if (highlightLevel == level + 1) {
            //highlight latest level
            ((View) holder.sumView.getParent()).setBackgroundResource(R.color.main_light_bg);
            holder.quantityView.setBackgroundResource(R.color.main_light_bg);
            holder.distExpView.setBackgroundResource(R.color.main_light_bg);
            holder.dimensionView.setBackgroundResource(R.color.main_light_bg);
        } else {
            ((View) holder.sumView.getParent()).setBackgroundResource(R.color.mainbg);
            holder.quantityView.setBackgroundResource(R.color.mainbg);
            holder.distExpView.setBackgroundResource(R.color.mainbg);
            holder.dimensionView.setBackgroundResource(R.color.mainbg);
        }

        holder.sumView.setText(Utils.formatDecimal(totalSum));
        // The bar weight is the percent of the largest top-level total; a row equal to it gets
        // weight 100. With no positive top-level totals maxTotal is 0 and no bar is drawn.
        holder.signedView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, maxTotal > 0 ? (float) (totalSum / maxTotal * 100) : 0));

        // A quantity of zero or less is shown as "n/a".
        holder.quantityView.setText((totalQuantity > 0) ? Utils.formatDecimal(totalQuantity) : "n/a");
        // Rows with REP_SOURCE 1 leave this column blank. Other rows show the distance, or "n/a"
        // when it is not positive.
        holder.distExpView.setText((repSource == 1) ? "" : ((expense > 0) ? Utils.formatDecimal(expense) : "n/a"));

        // TYPE_ID rows overwrite the distance with consumption, computed from the total quantity
        // and distance in the report's default units.
        if (groupType.equals("TYPE_ID")) {
            holder.distExpView.setText((repSource == 1) ? "" : ((totalQuantity > 0) ? Utils.formatDecimal(Utils.convertConsumption(Utils.getDefaultConsReport(mContext),
                    Utils.getDefaultDistanceReport(mContext), totalQuantity, expense)) : "n/a"));
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        FuelReportLoader loader = new FuelReportLoader(mContext);
        loader.prepareQuery(args);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Going through setCursorData recomputes the totals, maxTotal and highlightLevel before
        // the rows bind.
        setCursorData(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // swapCursor returns the old cursor rather than closing it. maxTotal and highlightLevel
        // keep their last values.
        swapCursor(null);
    }

    /**
     * Sets column visibility map
     */
    public void setColumnVisibility(HashMap columnVisibility) {
        this.columnVisibility = columnVisibility;
    }

    /**
     * Set new cursor as data to adapter; finds the highest top-level total sum and reports totals to the listener
     */
    public void setCursorData(Loader fuelReportLoader, Cursor data) {
        // The loader must be a FuelReportLoader, since the cast fails otherwise.
        highlightLevel = ((FuelReportLoader) fuelReportLoader).getSelectionArgs().length;

        double totalQuantity = 0;
        double totalSum = 0;
        double value = 0;
        double maxValue = 0;

        // A null or empty cursor leaves the totals and maxValue at 0, so the listener gets zeros
        // and bindView draws no bars.
        if (data != null && data.moveToFirst()) {
            int columnTotalSum = data.getColumnIndex("TOTALSUM");
            int columnTotalQuantity = data.getColumnIndex("TOTALQUANTITY");

            // Only LEVEL 0 rows count, so nested subtotals are not added twice. Rows at levels 0,
            // 1, 1, 0 with sums 300, 100, 200, 500 give a totalSum of 800 and a maxTotal of 500.
            do {
                //consider only most top-level rows
                if (data.getInt(data.getColumnIndex("LEVEL")) == 0) {

                    totalQuantity += data.getDouble(columnTotalQuantity);
                    value = data.getDouble(columnTotalSum);
                    totalSum += value;
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
            } while (data.moveToNext());
        }
        // maxTotal is set before swapCursor because swapping triggers rebinding, which reads it.
        maxTotal = maxValue;
        swapCursor(data);
        // The listener is optional; without one, the totals are only computed.
        if(totalsListener != null)
            totalsListener.onTotalsChanged(totalSum,totalQuantity);

    }

    public void setTotalsListener(ReportTotalsListener totalsListener) {
        this.totalsListener = totalsListener;
    }
}
