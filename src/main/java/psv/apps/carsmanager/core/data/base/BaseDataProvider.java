package psv.apps.carsmanager.core.data.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CarsDatabaseHelper;
import unnamed.ReportColumns;

/**
 * Database plumbing shared by the app's content provider: the URI codes, the helper that opens the
 * database, the by-id updates and deletes, and the cursors built for the month-grouped lists and
 * the report tree.
 */
public abstract class BaseDataProvider extends ContentProvider {

    public static final String AUTHORITY = "psv.apps.carsmanager.dataprovider";

    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // getType treats every code whose last two digits are 01 as a whole table. A new code must
        // follow that numbering to get the right type.
        uriMatcher.addURI(AUTHORITY, "CARS", 101);
        uriMatcher.addURI(AUTHORITY, "CARS/setdefault/#", 102);
        uriMatcher.addURI(AUTHORITY, "CARS/getmindistance/#", 103);
        uriMatcher.addURI(AUTHORITY, "CARS/#", 104);
        uriMatcher.addURI(AUTHORITY, "FUELS", 201);
        uriMatcher.addURI(AUTHORITY, "FUELS/#", 202);
        uriMatcher.addURI(AUTHORITY, "FUELS/total", 203);
        uriMatcher.addURI(AUTHORITY, "FUELS/report", 204);
        uriMatcher.addURI(AUTHORITY, "FUELS/reportcsv", 205);
        uriMatcher.addURI(AUTHORITY, "FUELS/getmindistance", 207);
        uriMatcher.addURI(AUTHORITY, "FUELS/getmaxdistance", 208);
        uriMatcher.addURI(AUTHORITY, "TYPES", 301);
        uriMatcher.addURI(AUTHORITY, "TYPES/setdefault/#", 302);
        uriMatcher.addURI(AUTHORITY, "TYPES/#", 303);
        uriMatcher.addURI(AUTHORITY, "REPORTSAVES", 401);
        uriMatcher.addURI(AUTHORITY, "REPORTSAVES/setdefault/#", 402);
        uriMatcher.addURI(AUTHORITY, "REPORTSAVES/#", 403);
        uriMatcher.addURI(AUTHORITY, "SERVICES", 501);
        uriMatcher.addURI(AUTHORITY, "SERVICES/#", 502);
        uriMatcher.addURI(AUTHORITY, "SERVICES/total", 503);
        uriMatcher.addURI(AUTHORITY, "SERVICES/reportcsv", 505);
        uriMatcher.addURI(AUTHORITY, "SERVTYPES", 601);
        uriMatcher.addURI(AUTHORITY, "SERVTYPES/setdefault/#", 602);
        uriMatcher.addURI(AUTHORITY, "SERVTYPES/#", 603);
        uriMatcher.addURI(AUTHORITY, "TRANSACTION/begin", 701);
        uriMatcher.addURI(AUTHORITY, "TRANSACTION/success", 702);
        uriMatcher.addURI(AUTHORITY, "TRANSACTION/end", 703);
    }

    protected SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new CarsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }
        // The first path segment names the table. CARS/5 gives
        // "vnd.android.cursor.item/vnd.psv.apps.carsmanager.dataprovider.CARS".
        String table = uri.getPathSegments().get(0);
        // Codes ending in 1 list a whole table; the others give one row or one computed result
        return (code % 100 == 1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + "vnd." + AUTHORITY + "." + table;
    }

    /**
     * Sets the column to 1 on the given row and to 0 on every other row, in one transaction.
     * Returns the number of rows changed for that id.
     */
    protected int updateDefaultById(SQLiteDatabase db, String table, String id, String column,
                                    ContentValues values, String selection, String[] selectionArgs) {
        ContentValues reset = new ContentValues();
        reset.put(column, 0);
        // Copied, so the caller's values do not get the column added.
        ContentValues set = values != null ? new ContentValues(values) : new ContentValues();
        set.put(column, 1);
        int count;
        db.beginTransaction();
        try {
            // Every row is reset first and the chosen one is set after, in one transaction, so at
            // most one row holds 1 when it commits. If no row matches the id and selection, the
            // commit leaves every row at 0.
            db.update(table, reset, null, null);
            count = updateById(db, table, id, set, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls the reset back
            // too.
            db.endTransaction();
        }
        return count;
    }

    protected int updateById(SQLiteDatabase db, String table, String id, ContentValues values,
                             String selection, String[] selectionArgs) {
        return db.update(table, values, whereId(selection), argsWithId(id, selectionArgs));
    }

    protected int deleteById(SQLiteDatabase db, String table, String id, String selection,
                             String[] selectionArgs) {
        return db.delete(table, whereId(selection), argsWithId(id, selectionArgs));
    }

    private static String whereId(String selection) {
        // The caller's selection is bracketed, so an OR in it cannot get round the id test. Its ?
        // placeholders come after the id's.
        return TextUtils.isEmpty(selection) ? "ID=?" : "ID=? AND (" + selection + ")";
    }

    /**
     * The id is always the first argument, matching the ID=? that whereId puts first. Id "7" with
     * {"a"} gives {"7", "a"}.
     */
    private static String[] argsWithId(String id, String[] selectionArgs) {
        int n = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[n + 1];
        args[0] = id;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    protected void setTablesAndProjection(String table, SQLiteQueryBuilder qb, HashMap projectionMap) {
        qb.setTables(table);
        qb.setProjectionMap(projectionMap);
    }

    protected void setTablesProjectionAndId(String table, String id, SQLiteQueryBuilder qb,
                                            HashMap projectionMap) {
        setTablesAndProjection(table, qb, projectionMap);
        // The id goes in as an escaped SQL literal, not as a bound argument.
        qb.appendWhere("ID=");
        qb.appendWhereEscapeString(id);
    }

    /**
     * Copies the rows (sorted by DATE, newest first) and puts a separator row before the first row
     * of each month: its _id is 0 or less and its DATE is "<0-based month>_<year>", e.g. "4_2014".
     */
    protected Cursor buildMonthlyCursor(Cursor c) {
        String[] columns = c.getColumnNames();
        MatrixCursor result = new MatrixCursor(columns, c.getCount());
        int dateColumn = c.getColumnIndex("DATE");
        int idColumn = c.getColumnIndex("_id");
        String lastMonth = null;
        // Separator ids count down from 0 (0, -1, -2 ...), one for each month.
        long separatorId = 0;
        while (c.moveToNext()) {
            String date = c.getString(dateColumn);
            // Stored dates are "yyyy-MM-dd HH:mm:ss"
            String month = date.substring(0, 7);
            // Only the previous row's month is compared, so this relies on the rows arriving
            // sorted by date. Unsorted input gets a separator at every change of month.
            if (!month.equals(lastMonth)) {
                Object[] separator = new Object[columns.length];
                separator[idColumn] = separatorId--;
                // Made 0-based, as in Calendar.MONTH.
                separator[dateColumn] = (Integer.parseInt(date.substring(5, 7)) - 1) + "_" + date.substring(0, 4);
                result.addRow(separator);
                lastMonth = month;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each value keeps its SQLite storage type, and NULL columns stay null.
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = c.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = c.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = c.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = c.getBlob(i);
                        break;
                    default:
                        row[i] = null;
                }
            }
            result.addRow(row);
        }
        // The source cursor is closed here, and callers get only the copy.
        c.close();
        return result;
    }

    /**
     * Turns the report's leaf rows, grouped and sorted by the given group fields (CAR_ID, MONTH,
     * TYPE_ID), into a tree in ReportColumns: each group row is followed by the rows under it,
     * its LEVEL is its depth and it sums the leaf rows below it.
     */
    protected Cursor buildReportCursor(Cursor c, String[] groupFields) {
        // With no group fields there is one level whose key is always "". All rows then fall under
        // a single root with an empty dimension and group type.
        String[] groups = groupFields != null && groupFields.length > 0 ? groupFields : new String[]{""};
        List<ReportNode> roots = new ArrayList<ReportNode>();
        // open[level] is the node the current row belongs to at that depth, and keys[level] is the
        // value it was grouped by.
        ReportNode[] open = new ReportNode[groups.length];
        String[] keys = new String[groups.length];
        // Ids are given in row order from 1 up, a parent always before its children.
        long nextId = 1;
        while (c.moveToNext()) {
            // A new node opens at the first level whose value differs from the previous row's,
            // and at every level below it
            boolean changed = false;
            for (int level = 0; level < groups.length; level++) {
                String key = groups[level].length() == 0 ? "" : c.getString(c.getColumnIndex(groups[level]));
                // Once a level changes, changed stays true, so every deeper level also opens a new
                // node even when its own value repeats. Groups are runs of adjacent rows, so input
                // not sorted by the group fields in order splits one value into several nodes.
                changed |= open[level] == null || !TextUtils.equals(key, keys[level]);
                if (changed) {
                    keys[level] = key;
                    open[level] = new ReportNode(nextId++, level, groups[level], dimension(c, groups[level]));
                    (level == 0 ? roots : open[level - 1].children).add(open[level]);
                }
                // Each row is added at every level, so a parent's sums include all of its
                // children's.
                open[level].add(c);
            }
        }
        c.close();
        // Written depth first: each node is followed by its children.
        MatrixCursor result = new MatrixCursor(ReportColumns.columns);
        for (ReportNode root : roots) {
            root.writeTo(result);
        }
        return result;
    }

    private static String dimension(Cursor c, String groupType) {
        // The label shown for the group: the CAR column for CAR_ID, TYPE for TYPE_ID, MONTH for
        // MONTH. Any other field gives "".
        String column = "CAR_ID".equals(groupType) ? "CAR" : "TYPE_ID".equals(groupType) ? "TYPE"
                : "MONTH".equals(groupType) ? "MONTH" : null;
        return column == null ? "" : c.getString(c.getColumnIndex(column));
    }

    /**
     * One row of the report tree with the sums of the leaf rows under it.
     */
    private static class ReportNode {
        final long id;
        final int level;
        final String groupType;
        final String dimension;
        final List<ReportNode> children = new ArrayList<ReportNode>();
        double sum;
        double fuelQuantity;
        double serviceCount;
        // Per car: the lowest start and the highest end odometer of its fuel rows
        final Map<Long, double[]> runs = new LinkedHashMap<Long, double[]>();

        ReportNode(long id, int level, String groupType, String dimension) {
            this.id = id;
            this.level = level;
            this.groupType = groupType;
            this.dimension = dimension != null ? dimension : "";
        }

        void add(Cursor c) {
            double quantity = c.getDouble(c.getColumnIndex("TOTALQUANTITY"));
            sum += c.getDouble(c.getColumnIndex("TOTALSUM"));
            // Service rows count services and have no odometer
            if (c.getInt(c.getColumnIndex("REP_SOURCE")) == 1) {
                serviceCount += quantity;
                return;
            }
            fuelQuantity += quantity;
            double dis1 = distance(c.getString(c.getColumnIndex("DIS1")));
            double dis2 = distance(c.getString(c.getColumnIndex("DIS2")));
            long car = c.getLong(c.getColumnIndex("CAR_ID"));
            // Keyed by car, so odometer readings of different cars are never compared.
            double[] run = runs.get(car);
            if (run == null) {
                runs.put(car, new double[]{dis1, dis2});
            } else {
                // For one car, rows 1000-1200 and 1200-1450 give the run 1000 to 1450.
                run[0] = Math.min(run[0], dis1);
                run[1] = Math.max(run[1], dis2);
            }
        }

        void writeTo(MatrixCursor result) {
            // A node with no fuel rows reports its service count as the quantity and 1 in the last
            // column. Any fuel row under it makes it a fuel node.
            boolean hasFuel = !runs.isEmpty();
            double dis1 = 0;
            double dis2 = 0;
            // With one car the real start and end odometer are kept. With several cars, or none,
            // dis1 is 0 and dis2 holds the total distance: car A 1000-1450 and car B 500-800 give
            // 0 and 750.
            if (runs.size() == 1) {
                double[] run = runs.values().iterator().next();
                dis1 = run[0];
                dis2 = run[1];
            } else {
                // Several cars: the run is the sum of each car's own run
                for (double[] run : runs.values()) {
                    // A run whose end lies below its start counts as 0.
                    dis2 += Math.max(run[1] - run[0], 0);
                }
            }
            result.addRow(new Object[]{id, level, dimension, sum,
                    hasFuel ? fuelQuantity : serviceCount, dis1, dis2, groupType, hasFuel ? 0 : 1});
            for (ReportNode child : children) {
                child.writeTo(result);
            }
        }

        /**
         * The odometer part of a "distance=quantity" value.
         */
        private static double distance(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            // "12500=40" gives 12500. Text with no '=' is parsed whole, and text that is not a
            // number gives 0.
            int end = value.indexOf('=');
            try {
                return Double.parseDouble(end >= 0 ? value.substring(0, end) : value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
