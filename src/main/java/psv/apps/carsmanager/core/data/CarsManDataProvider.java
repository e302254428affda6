/*
 * Routes Android content-provider calls for a car-expense store (cars, fuel records, fuel types,
 * saved reports, service records and service types) to an SQLite database reached through the
 * inherited dbHelper and uriMatcher. Each operation switches on the matched URI code and either
 * runs table helpers from the base class or hand-written SQL. Writes then notify the written URI
 * and, for fuel and service records, dependent total and report URIs, start NotificationService
 * and refresh the widget. Insert URIs coded 701 to 703 drive a transaction on the shared writable
 * database, so callers must begin, mark successful and end in that order. applyBatch replaces the
 * whole dataset in one transaction.
 */
package psv.apps.carsmanager.core.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import psv.apps.carsmanager.core.data.base.BaseDataProvider;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.services.notification.NotificationService;

import unnamed.CarsTable;
import unnamed.FuelsTable;
import unnamed.TypesTable;
import unnamed.ReportSavesTable;
import unnamed.ServiceTypesTable;
import unnamed.ServicesTable;

public class CarsManDataProvider extends BaseDataProvider {

    /**
     * Returns the row URI from the matching table's insertRow, or the request URI itself for the
     * three transaction-control codes.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri row;
        // In the shown cases the hundreds digit picks the table: 1 cars, 2 fuels, 3 fuel types, 4
        // report saves, 5 services, 6 service types, 7 transaction control.
        switch (uriMatcher.match(uri)) {
            case 101:
                row = CarsTable.insertRow(db, uri, values);
                Utils.sendWidgetUpdate(getContext());
                break;
            case 201:
                row = FuelsTable.insertRow(db, uri, values);
                // A new fuel record also changes the fuel totals and report views, so their URIs
                // are notified besides the inserted one.
                getContext().startService(new Intent(getContext(),
                        NotificationService.class));
                getContext().getContentResolver().notifyChange(
                        FuelsTable.totalUri, null);
                getContext().getContentResolver().notifyChange(
                        FuelsTable.reportUri, null);
                Utils.sendWidgetUpdate(getContext());
                break;
            case 301:
                row = TypesTable.insertRow(db, uri, values);
                break;
            case 401:
                row = ReportSavesTable.insertRow(db, uri, values);
                break;
            case 501:
                row = ServicesTable.insertRow(db, uri, values);
                getContext().startService(new Intent(getContext(),
                        NotificationService.class));
                getContext().getContentResolver().notifyChange(
                        ServicesTable.totalUri, null);
                // A service insert notifies the fuel report URI as well, so report observers
                // refresh after service changes too.
                getContext().getContentResolver().notifyChange(
                        FuelsTable.reportUri, null);
                break;
            case 601:
                row = ServiceTypesTable.insertRow(db, uri, values);
                break;
            // Transaction control URIs
            case 701:
                // These three codes return before the common notifyChange below, so transaction
                // control never signals observers; between 701 and 703 every write through this
                // writable database joins one transaction.
                db.beginTransaction();
                return uri;
            case 702:
                db.setTransactionSuccessful();
                return uri;
            case 703:
                db.endTransaction();
                return uri;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    /**
     * Returns the number of rows changed; observers and side effects fire only when that number is
     * above zero.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // The last path segment is read before matching and is used as the row ID by the by-ID
        // helpers.
        String id = uri.getLastPathSegment();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 102:
                // The x02 codes go through updateDefaultById with the ISDEFAULT column, and unlike
                // the plain by-ID updates they trigger no extra notifications.
                count = updateDefaultById(db, "CARS", id, "ISDEFAULT", values,
                        selection, selectionArgs);
                break;
            case 104:
                count = updateById(db, "CARS", id, values, selection,
                        selectionArgs);
                // Editing a car changes the car text shown in fuel and service listings, so both
                // content URIs are notified and the widget refreshed.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            FuelsTable.contentUri, null);
                    getContext().getContentResolver().notifyChange(
                            ServicesTable.contentUri, null);
                    Utils.sendWidgetUpdate(getContext());
                }
                break;
            case 202:
                count = updateById(db, "FUELS", id, values, selection,
                        selectionArgs);
                if (count > 0) {
                    getContext().startService(new Intent(getContext(),
                            NotificationService.class));
                    getContext().getContentResolver().notifyChange(
                            FuelsTable.totalUri, null);
                    getContext().getContentResolver().notifyChange(
                            FuelsTable.reportUri, null);
                    Utils.sendWidgetUpdate(getContext());
                }
                break;
            case 302:
                count = updateDefaultById(db, "TYPES", id, "ISDEFAULT", values,
                        selection, selectionArgs);
                break;
            case 303:
                count = updateById(db, "TYPES", id, values, selection,
                        selectionArgs);
                // A renamed fuel type appears in fuel listings, so the fuel content URI is
                // notified too.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            FuelsTable.contentUri, null);
                    Utils.sendWidgetUpdate(getContext());
                }
                break;
            case 402:
                count = updateDefaultById(db, "REPORTSAVES", id,
                        "ISDEFAULT", values, selection,
                        selectionArgs);
                break;
            case 403:
                count = updateById(db, "REPORTSAVES", id, values, selection,
                        selectionArgs);
                break;
            case 502:
                count = updateById(db, "SERVICES", id, values, selection,
                        selectionArgs);
                if (count > 0) {
                    getContext().startService(new Intent(getContext(), NotificationService.class));
                    getContext().getContentResolver().notifyChange(ServicesTable.totalUri, null);
                    getContext().getContentResolver().notifyChange(FuelsTable.reportUri, null);
                }
                break;
            case 602:
                count = updateDefaultById(db, "SERVTYPES", id,
                        "ISDEFAULT", values, selection,
                        selectionArgs);
                break;
            case 603:
                count = updateById(db, "SERVTYPES", id, values, selection,
                        selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ServicesTable.contentUri, null);
                    getContext().getContentResolver().notifyChange(
                            FuelsTable.reportUri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Skipped when nothing changed, so a no-op update does not trigger cursor reloads.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * Returns the deleted row count; by-ID deletes of cars and types return 0 without deleting or
     * notifying while records still reference them.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String id = uri.getLastPathSegment();
        switch (uriMatcher.match(uri)) {
            case 101:
                // Code 101 deletes with the caller's selection and no usage check, so fuel or
                // service rows for the removed cars are left in place.
                count = db.delete("CARS", selection, selectionArgs);
                break;
            case 104:
                // A car that still has fuel or service records is not deleted
                Cursor cars = db.rawQuery(
                        "SELECT COUNT(ID) FROM (SELECT ID FROM FUELS WHERE CAR_ID=?"
                                + " UNION SELECT ID FROM SERVICES WHERE CAR_ID=?)",
                        new String[]{id, id});
                // UNION merges IDs that appear in both tables, so fuel IDs 1 and 2 plus service ID
                // 2 count as 2; any count above zero blocks the delete.
                if (cars.moveToFirst()
                        && cars.getInt(cars.getColumnIndex("COUNT(ID)")) > 0) {
                    cars.close();
                    // The early return skips deleteById and notifyChange, so callers see 0 and the
                    // car stays.
                    return count;
                }
                cars.close();
                count = deleteById(db, "CARS", id, selection, selectionArgs);
                // The widget is refreshed only after an actual car delete, not when it was
                // blocked.
                Utils.sendWidgetUpdate(getContext());
                break;
            case 201:
                count = db.delete("FUELS", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(FuelsTable.totalUri, null);
                getContext().getContentResolver().notifyChange(FuelsTable.reportUri, null);
                Utils.sendWidgetUpdate(getContext());
                break;
            case 301:
                count = db.delete("TYPES", selection, selectionArgs);
                break;
            case 303:
                // A fuel type still in use is not deleted
                Cursor types = db.rawQuery(
                        "SELECT COUNT(ID) FROM FUELS WHERE TYPE_ID=?", new String[]{id});
                if (types.moveToFirst()
                        && types.getInt(types.getColumnIndex("COUNT(ID)")) > 0) {
                    types.close();
                    return count;
                }
                types.close();
                // Reached only when no fuel row has this TYPE_ID.
                count = deleteById(db, "TYPES", id, selection, selectionArgs);
                break;
            case 401:
                count = db.delete("REPORTSAVES", selection, selectionArgs);
                break;
            case 403:
                count = deleteById(db, "REPORTSAVES", id, selection, selectionArgs);
                break;
            case 501:
                count = db.delete("SERVICES", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(ServicesTable.totalUri, null);
                getContext().getContentResolver().notifyChange(FuelsTable.reportUri, null);
                break;
            case 601:
                count = db.delete("SERVTYPES", selection, selectionArgs);
                break;
            case 603:
                // A service type still in use is not deleted
                Cursor sTypes = db.rawQuery("SELECT COUNT(ID) FROM SERVICES WHERE SERVICE_TYPE=?", new String[]{id});
                // Service records link to their type through SERVICE_TYPE, not a TYPE_ID column.
                if (sTypes.moveToFirst() && sTypes.getInt(sTypes.getColumnIndex("COUNT(ID)")) > 0) {
                    sTypes.close();
                    return count;
                }
                sTypes.close();
                count = deleteById(db, "SERVTYPES", id, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Unlike update, the URI is notified even when count is 0, except on the blocked-delete
        // paths that returned earlier.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Builds one of two query paths: raw SQL in sqlRequest, or the SQLiteQueryBuilder configured
     * per case; sqlRequest stays empty for builder cases, and that choice is made below.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        String orderBy = sortOrder;
        String sqlRequest = "";
        String[] sqlArgs = null;
        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 202:
                String lastSegFuel = uri.getLastPathSegment();
                // By-ID cases pass the last path segment to the inherited helper together with the
                // table's projection map.
                setTablesProjectionAndId("FUELS", lastSegFuel, qBuilder, FuelsTable.projectionMap);
                break;
            case 201:
                // This fixed statement joins each fuel record to its car and fuel type and ignores
                // the caller's projection, selection, arguments and sortOrder.
                sqlRequest = "SELECT DISTANCE, CAR_ID, COMMENT, DATE, TYPE_ID, FUELS.ID as _id, " +
                        "SUM_PER_UNIT, FUELS.COST AS COST, " +
                        "QUANTITY, MADE || ' ' || MODEL AS CAR, DIST_PARAM, QUANT_PARAM, FUELEXP_PARAM, START_DISTANCE, " +
                        "NAME FROM FUELS JOIN CARS ON FUELS.CAR_ID=CARS.ID JOIN TYPES ON " + "FUELS.TYPE_ID=TYPES.ID " +
                        "ORDER BY DATE DESC, DISTANCE DESC";
                break;
            case 207:
            case 208:
                // Codes 207 and 208 only set the table, so the caller's projection, selection and
                // sortOrder apply unchanged.
                qBuilder.setTables("FUELS");
                break;
            case 301:
                setTablesAndProjection("TYPES", qBuilder, TypesTable.projectionMap);
                break;
            case 303:
                String lastSegType = uri.getLastPathSegment();
                setTablesProjectionAndId("TYPES", lastSegType, qBuilder, TypesTable.projectionMap);
                break;
            case 101:
                // Car lists always sort by make then model, overriding any sortOrder passed in.
                orderBy = "MADE, MODEL";
                setTablesAndProjection("CARS", qBuilder, CarsTable.projectionMap);
                break;
            case 103:
                String carLookup = uri.getLastPathSegment();
                // Takes the smaller of the lowest service distance and the lowest fuel distance
                // for the car: with 1200 in services and 1000 in fuels the result is 1000; MIN
                // skips NULL, so a car with records in one table still gets that table's value.
                sqlRequest = "SELECT MIN(DIST) AS START_DISTANCE FROM (SELECT MIN(DISTANCE) AS DIST FROM SERVICES WHERE " +
                        "CAR_ID=? UNION SELECT MIN(DISTANCE) AS DIST FROM FUELS WHERE CAR_ID=?" +
                        ")";
                // Both placeholders take the same car ID.
                sqlArgs = new String[]{carLookup, carLookup};
                break;
            case 104:
                String lastSegCar = uri.getLastPathSegment();
                setTablesProjectionAndId("CARS", lastSegCar, qBuilder, CarsTable.projectionMap);
                break;
            case 204:
                // The selection carries the complete SQL statement
                sqlRequest = selection;
                break;
            case 203:
                // Null becomes empty, so the statement ends at the month filter; a non-empty
                // selection is appended after it and must begin with its own space and AND.
                selection = selection != null ? selection : "";
                // Sums cost and quantity per car and fuel type for the current month. DIS1 and
                // DIS2 are text in the form distance=quantity: DIS1 takes the highest distance
                // before the first day of the record's month, or the car's START_DISTANCE with 0
                // when none exists, and DIS2 the highest distance overall for that car and type.
                sqlRequest = "SELECT C.MADE || ' ' || C.MODEL AS CAR, C.DIST_PARAM AS DIST_PARAM, C.QUANT_PARAM AS QUANT_PARAM, " +
                        "C.FUELEXP_PARAM AS FUELEXP_PARAM, F.CAR_ID AS CAR_ID, T.ID AS TYPE_ID, strftime('%Y %m', DATE) AS MONTH, T.NAME AS TYPE, " +
                        "CASE WHEN (SELECT MAX(DISTANCE) FROM FUELS WHERE DATE < strftime('%Y-%m-01 00:00:00', F.DATE) AND CAR_ID=F.CAR_ID AND TYPE_ID=F.TYPE_ID) IS NULL THEN C.START_DISTANCE || '=' || '0' ELSE " +
                        "(SELECT MAX(DISTANCE) || '=' || QUANTITY FROM FUELS WHERE DATE < strftime('%Y-%m-01 00:00:00', F.DATE) AND CAR_ID=F.CAR_ID AND TYPE_ID=F.TYPE_ID) END  AS DIS1, " +
                        "(SELECT MAX(DISTANCE) FROM FUELS WHERE CAR_ID = F.CAR_ID AND TYPE_ID = F.TYPE_ID) || '=' || QUANTITY AS DIS2, " +
                        "SUM(F.COST) AS TOTALSUM, SUM(F.QUANTITY) AS TOTALQUANTITY FROM FUELS AS F " +
                        "JOIN CARS AS C ON F.CAR_ID=C.ID JOIN TYPES AS T ON F.TYPE_ID=T.ID " +
                        "WHERE MONTH=strftime('%Y %m', 'now') " + selection + " GROUP BY CAR_ID, TYPE_ID";
                break;
            case 205:
                // The selection is appended right after the last join, so it must bring its own
                // leading space and WHERE keyword; empty gives all fuel records.
                selection = !TextUtils.isEmpty(selection) ? selection : "";
                sqlRequest = "SELECT C.MADE || ' ' || C.MODEL AS CAR, C.ID AS CAR_ID, C.DIST_PARAM AS DIST_PARAM, " +
                             "C.QUANT_PARAM AS QUANT_PARAM, T.ID AS TYPE_ID, T.NAME AS TYPE, F.* FROM FUELS AS F JOIN CARS AS C ON " +
                        "F.CAR_ID=C.ID JOIN TYPES AS T ON F.TYPE_ID=T.ID" + selection + " ORDER BY C.ID, F.DATE DESC, F.DISTANCE DESC";
                break;
            case 401:
                orderBy = "NAME";
                setTablesAndProjection("REPORTSAVES", qBuilder, ReportSavesTable.projectionMap);
                break;
            case 403:
                String lastSegRep = uri.getLastPathSegment();
                setTablesProjectionAndId("REPORTSAVES",
                        lastSegRep, qBuilder, ReportSavesTable.projectionMap);
                break;
            case 501:
                String selectionCondition = "";
                // withMonthGroup is a marker for the post-processing below, not SQL, so it never
                // becomes a WHERE clause.
                if (!TextUtils.isEmpty(selection) && !"withMonthGroup".equals(selection)) {
                    selectionCondition = "WHERE " + selection;
                }
                sqlRequest = "SELECT DISTANCE, CAR_ID, COMMENT, DATE, SERVICES.ID as _id, SERVICE_TYPE, COST, INCLUDE_INTOTAL, NOTIFY_ENABLED, " +
                        "NOTIFY_TYPE, NOTIFY_DISTANCE, NOTIFY_DATE, MADE || ' ' || MODEL AS CAR, DIST_PARAM, SERVTYPES.NAME AS NAME FROM SERVICES " +
                        "JOIN CARS ON SERVICES.CAR_ID=CARS.ID JOIN SERVTYPES ON SERVICES.SERVICE_TYPE=SERVTYPES.ID " + selectionCondition + " ORDER BY DATE DESC, " +
                        "DISTANCE DESC";
                break;
            case 502:
                // FULL_DATA is a marker that swaps the by-ID builder query for a join that also
                // returns the car text and service-type name.
                if ("FULL_DATA".equals(selection)) {
                    String lastSegServfull = uri.getLastPathSegment();
                    sqlRequest = "SELECT DISTANCE, CAR_ID, COMMENT, DATE, SERVICES.ID as _id, SERVICE_TYPE, COST, NOTIFY_ENABLED, " +
                            "NOTIFY_TYPE, NOTIFY_DISTANCE, NOTIFY_DATE, MADE || ' ' || MODEL AS CAR, DIST_PARAM, NAME FROM SERVICES " +
                            "JOIN CARS ON SERVICES.CAR_ID=CARS.ID JOIN SERVTYPES ON SERVICES.SERVICE_TYPE=SERVTYPES.ID WHERE" +
                            " _id=?";
                    sqlArgs = new String[]{lastSegServfull};
                    break;
                }
                String lastSegServ = uri.getLastPathSegment();
                setTablesProjectionAndId("SERVICES", lastSegServ, qBuilder, ServicesTable.projectionMap);
                break;
            case 505:
                selection = !TextUtils.isEmpty(selection) ? selection : "";
                // Same column layout as the 205 fuel query, but TYPE_ID is negated, so service
                // type 3 comes out as -3; the selection follows the same leading-space-and-WHERE
                // rule.
                sqlRequest = "SELECT C.MADE || ' ' || C.MODEL AS CAR, C.ID AS CAR_ID, C.DIST_PARAM AS DIST_PARAM, C.QUANT_PARAM AS QUANT_PARAM, " +
                             "-1 * T.ID AS TYPE_ID, T.NAME AS TYPE, S.* FROM SERVICES AS S JOIN CARS AS C " +
                        "ON S.CAR_ID=C.ID JOIN SERVTYPES AS T ON S.SERVICE_TYPE=T.ID" + selection
                        + " ORDER BY C.ID, S.DATE DESC, S.DISTANCE DESC";
                break;
            case 503:
                // Totals only services flagged INCLUDE_INTOTAL = 1 in the current month, one row
                // per car.
                sqlRequest = "SELECT C.MADE || ' ' || C.MODEL AS CAR, strftime('%Y %m', DATE) AS MONTH, " +
                        "SUM(S.COST) AS TOTALSUM FROM SERVICES AS S " +
                        "JOIN CARS AS C ON S.CAR_ID=C.ID WHERE MONTH=strftime('%Y %m', 'now') AND S.INCLUDE_INTOTAL = 1 " +
                        "GROUP BY CAR_ID";
                break;
            case 601:
                setTablesAndProjection("SERVTYPES", qBuilder, ServiceTypesTable.projectionMap);
                break;
            case 603:
                String lastSegServType = uri.getLastPathSegment();
                setTablesProjectionAndId("SERVTYPES",
                        lastSegServType, qBuilder, ServiceTypesTable.projectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c;

        // A non-empty sqlRequest means a hand-written statement was chosen, and it runs instead of
        // the builder.
        if (sqlRequest.length() > 0) {
            c = db.rawQuery(sqlRequest, sqlArgs);
        } else {
            // No GROUP BY or HAVING is used on the builder path; orderBy is the caller's sortOrder
            // unless a case replaced it.
            c = qBuilder.query(db, projection, selection, selectionArgs, null,
                    null, orderBy);
        }

        // Only the fuel and service lists are regrouped by month, and only when the selection is
        // exactly the marker string.
        if ("withMonthGroup".equals(selection)
                && (uriType == 201 || uriType == 501)) {
            c = buildMonthlyCursor(c);
        }

        // The raw report cursor is handed to buildReportCursor together with the selectionArgs
        // that were not bound to the SQL.
        if (uriType == 204)
            c = buildReportCursor(c, selectionArgs);

        // Ties the cursor to the request URI, so the notifyChange calls in insert, update and
        // delete make it reload.
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Runs all operations in one transaction against the writable database; unmatched URIs are
     * passed over without an insert.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] backRefResults = new ContentProviderResult[operations.size()];

        // The deletes and every insert share this transaction, so any failure rolls back the
        // deletes as well and the old data remains.
        db.beginTransaction();

        try {
            // The batch replaces all existing data
            db.delete("FUELS", null, null);
            db.delete("SERVICES", null, null);
            db.delete("REPORTSAVES", null, null);
            db.delete("CARS", null, null);
            db.delete("TYPES", null, null);
            db.delete("SERVTYPES", null, null);

            for (int i = 0; i < operations.size(); i++) {
                ContentProviderOperation cpo = (ContentProviderOperation) operations
                        .get(i);
                // Back references resolve against backRefResults, the array this method returns.
                ContentValues vals = cpo.resolveValueBackReferences(
                        backRefResults, 0);

                switch (uriMatcher.match(cpo.getUri())) {
                    case 101:
                        // The second argument is SQLite's null-column hack, naming a column set to
                        // NULL when vals is empty so the insert still writes a row.
                        db.insertOrThrow("CARS", "MADE", vals);
                        break;
                    case 201:
                        db.insertOrThrow("FUELS", "CAR_ID", vals);
                        break;
                    case 501:
                        db.insertOrThrow("SERVICES", "CAR_ID", vals);
                        break;
                    case 301:
                        db.insertOrThrow("TYPES", "NAME", vals);
                        break;
                    case 401:
                        db.insertOrThrow("REPORTSAVES", "NAME", vals);
                        break;
                    case 601:
                        db.insertOrThrow("SERVTYPES", "NAME", vals);
                        break;
                }
            }
            // Without this call endTransaction in the finally block rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including insertOrThrow errors, surfaces as
            // OperationApplicationException, the checked type declared for applyBatch.
            throw new OperationApplicationException(e);
        } finally {
            db.endTransaction();
        }

        return backRefResults;
    }
}
