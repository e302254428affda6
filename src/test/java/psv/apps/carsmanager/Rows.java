/*
 * Puts test rows into the app's cars, fuel types, service types, fill-ups and services through the
 * ContentResolver, and counts the rows of a table. Each insert fills a ContentValues keyed by
 * plain column names and returns the new row's id, which ContentUris.parseId reads from the last
 * path segment of the URI the insert returns. Fill-ups and services refer to their car and type by
 * such ids.
 */
package psv.apps.carsmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.CarsTable;
import unnamed.FuelsTable;
import unnamed.ServiceTypesTable;
import unnamed.ServicesTable;
import unnamed.TypesTable;

/**
 * Rows the tests put in through the app's provider.
 */
public final class Rows {

    private Rows() {
    }

    public static int count(ContentResolver resolver, Uri table) {
        // A null projection, selection and sort order ask for every column and row, and the cursor
        // is closed once counted.
        Cursor rows = resolver.query(table, null, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    public static long insertCar(ContentResolver resolver, String made, String model, double start) {
        ContentValues v = new ContentValues();
        v.put("MADE", made);
        v.put("MODEL", model);
        v.put("START_DISTANCE", start);
        return ContentUris.parseId(resolver.insert(CarsTable.contentUri, v));
    }

    public static long insertType(ContentResolver resolver, String name, double cost) {
        ContentValues v = new ContentValues();
        v.put("NAME", name);
        v.put("COST", cost);
        return ContentUris.parseId(resolver.insert(TypesTable.contentUri, v));
    }

    public static long insertServiceType(ContentResolver resolver, String name) {
        ContentValues v = new ContentValues();
        v.put("NAME", name);
        return ContentUris.parseId(resolver.insert(ServiceTypesTable.contentUri, v));
    }

    public static long insertFuel(ContentResolver resolver, long car, long type, String date, double distance,
                           double quantity, double cost) {
        ContentValues v = new ContentValues();
        v.put("CAR_ID", car);
        v.put("TYPE_ID", type);
        // The date is stored as the text the caller gives; nothing here checks its format.
        v.put("DATE", date);
        v.put("DISTANCE", distance);
        v.put("QUANTITY", quantity);
        v.put("COST", cost);
        return ContentUris.parseId(resolver.insert(FuelsTable.contentUri, v));
    }

    public static long insertService(ContentResolver resolver, long car, long type, String date, double distance,
                              double cost) {
        ContentValues v = new ContentValues();
        v.put("CAR_ID", car);
        // A service's type goes under the SERVICE_TYPE column, not TYPE_ID as for fill-ups.
        v.put("SERVICE_TYPE", type);
        v.put("DATE", date);
        v.put("DISTANCE", distance);
        v.put("COST", cost);
        return ContentUris.parseId(resolver.insert(ServicesTable.contentUri, v));
    }
}
