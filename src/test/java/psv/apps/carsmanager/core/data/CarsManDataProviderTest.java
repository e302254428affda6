/*
 * Exercises the app's content provider through a ContentResolver under Robolectric, seeding rows
 * with the Rows helpers and reading them back with column(). The tests cover insert, query, update
 * and delete on the six tables, the set-default URIs, the refusal to delete cars and types that
 * fill-ups or services still use, month-grouped lists with separator rows, the report cursor that
 * nests GROUP BY results into levels, and the upgrade of a version-1 database file. Ids are
 * expected to start afresh in each test, and the four seeded service types have ids 0 to 3.
 */
package psv.apps.carsmanager.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.core.utils.Utils;

import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertService;
import static psv.apps.carsmanager.Rows.insertType;

import unnamed.CarsTable;
import unnamed.FuelsTable;
import unnamed.ReportSavesTable;
import unnamed.ServiceTypesTable;
import unnamed.ServicesTable;
import unnamed.TypesTable;

@RunWith(RobolectricTestRunner.class)
public class CarsManDataProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Robolectric builds a new application for each test, so every test method starts with
        // empty tables apart from the seeded service types.
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Queries with a null projection so every column comes back, then drains the cursor and
     * collects one named column as strings in cursor order. The selection goes to the provider
     * unchanged, and for some URIs it is a keyword such as withMonthGroup rather than a WHERE
     * clause. The cursor is closed before returning, so callers only hold the list.
     */
    private List<String> column(Uri uri, String selection, String name) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(name)));
        }
        c.close();
        return values;
    }

    @Test
    public void insertQueryUpdateAndDeleteOnEveryTable() {
        long car = insertCar(resolver, "VW", "Golf", 1000);
        long type = insertType(resolver, "A95", 50);
        long fuel = insertFuel(resolver, car, type, "2026-12-01 00:00:00", 1500, 40, 2000);
        // Service type 1 is one of the four seeded types, so no service type row has to be
        // inserted first.
        long service = insertService(resolver, car, 1, "2026-12-02 00:00:00", 1600, 300);
        ContentValues save = new ContentValues();
        save.put("NAME", "Mine");
        save.put("GROUPS", "Car:0:true");
        save.put("FIELDS", "sum");
        save.put("FILTERS", "Periods:[0]");
        // insert returns the new row's URI, and parseId takes the id from its last segment for the
        // update and delete steps below.
        long report = ContentUris.parseId(resolver.insert(ReportSavesTable.contentUri, save));
        ContentValues servType = new ContentValues();
        servType.put("NAME", "Glass");
        long servTypeId = ContentUris.parseId(resolver.insert(ServiceTypesTable.contentUri, servType));

        assertEquals(List.of("VW"), column(ContentUris.withAppendedId(CarsTable.contentUri, car), null, "MADE"));
        assertEquals(List.of("40"), column(ContentUris.withAppendedId(FuelsTable.contentUri, fuel), null, "QUANTITY"));
        // The services query exposes a CAR column that joins make and model with a space, here
        // "VW" and "Golf".
        assertEquals(List.of("VW Golf"), column(ServicesTable.contentUri, null, "CAR"));
        assertEquals(List.of("A95"), column(TypesTable.contentUri, null, "NAME"));
        assertEquals(List.of("Mine"), column(ReportSavesTable.contentUri, null, "NAME"));
        // The four seeded service types plus Glass make five rows.
        assertEquals(5, column(ServiceTypesTable.contentUri, null, "NAME").size());

        // Each entry holds the table URI, the row id, the column to change and its new value; the
        // loop updates one row through its id URI and reads the column back from that same URI.
        Object[][] updates = {
                {CarsTable.contentUri, car, "MODEL", "Polo"},
                {TypesTable.contentUri, type, "NAME", "A98"},
                {FuelsTable.contentUri, fuel, "COMMENT", "full"},
                {ServicesTable.contentUri, service, "COMMENT", "oil"},
                {ReportSavesTable.contentUri, report, "NAME", "Yours"},
                {ServiceTypesTable.contentUri, servTypeId, "NAME", "Glass2"},
        };
        for (Object[] u : updates) {
            ContentValues v = new ContentValues();
            v.put((String) u[2], (String) u[3]);
            Uri row = ContentUris.withAppendedId((Uri) u[0], (Long) u[1]);
            // An id URI limits the update to that one row, so the count must be exactly one.
            assertEquals(1, resolver.update(row, v, null, null));
            assertEquals(List.of((String) u[3]), column(row, null, (String) u[2]));
        }

        // Fill-ups and services go first, by an ID= selection on the table URI, because the car
        // and the fuel type can't be deleted while these rows refer to them, as
        // rowsInUseAreNotDeleted shows.
        assertEquals(1, resolver.delete(FuelsTable.contentUri, "ID=" + fuel, null));
        assertEquals(1, resolver.delete(ServicesTable.contentUri, "ID=" + service, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(CarsTable.contentUri, car), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(TypesTable.contentUri, type), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(ReportSavesTable.contentUri, report), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(ServiceTypesTable.contentUri, servTypeId), null, null));
        // Empty cars and fuels tables show that the deletes actually took effect, not just that
        // they reported a count.
        assertTrue(column(CarsTable.contentUri, null, "MADE").isEmpty());
        assertTrue(column(FuelsTable.contentUri, null, "DATE").isEmpty());
    }

    @Test
    public void setDefaultLeavesOneDefaultRow() {
        long first = insertType(resolver, "A92", 45);
        long second = insertType(resolver, "A95", 50);
        resolver.update(ContentUris.withAppendedId(TypesTable.setDefaultUri, first), null, null, null);
        resolver.update(ContentUris.withAppendedId(TypesTable.setDefaultUri, second), null, null, null);
        // Marking the second type default clears the first, so exactly one ISDEFAULT stays 1; the
        // expected list relies on rows coming back in insertion order.
        assertEquals(List.of("0", "1"), column(TypesTable.contentUri, null, "ISDEFAULT"));

        // Seeded service type ids start at 0, so id 2 is the third row, the one expected to hold
        // the 1.
        resolver.update(ContentUris.withAppendedId(ServiceTypesTable.setDefaultUri, 2), null, null, null);
        assertEquals(List.of("0", "0", "1", "0"), column(ServiceTypesTable.contentUri, null, "ISDEFAULT"));
    }

    @Test
    public void rowsInUseAreNotDeleted() {
        long car = insertCar(resolver, "Lada", "Niva", 0);
        long type = insertType(resolver, "Diesel", 40);
        long fuel = insertFuel(resolver, car, type, "2026-12-01 00:00:00", 100, 10, 400);
        long service = insertService(resolver, car, 3, "2026-12-01 00:00:00", 100, 50);

        // Each of these deletes is refused with a count of 0 while the fill-up and the service
        // still point at the car, the fuel type and service type 3.
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(CarsTable.contentUri, car), null, null));
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(TypesTable.contentUri, type), null, null));
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(ServiceTypesTable.contentUri, 3), null, null));

        // With the fill-up gone the fuel type is free, but the car is still held by the service.
        resolver.delete(FuelsTable.contentUri, "ID=" + fuel, null);
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(CarsTable.contentUri, car), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(TypesTable.contentUri, type), null, null));
        // Once the service is gone as well, both the car and service type 3 can be deleted.
        resolver.delete(ServicesTable.contentUri, "ID=" + service, null);
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(CarsTable.contentUri, car), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(ServiceTypesTable.contentUri, 3), null, null));
    }

    @Test
    public void monthGroupedListsCarrySeparators() {
        long car = insertCar(resolver, "Kia", "Rio", 0);
        long type = insertType(resolver, "A95", 50);
        insertFuel(resolver, car, type, "2026-11-03 00:00:00", 100, 10, 500);
        insertFuel(resolver, car, type, "2026-12-01 00:00:00", 300, 10, 500);
        insertFuel(resolver, car, type, "2026-12-05 00:00:00", 500, 10, 500);
        insertService(resolver, car, 0, "2025-01-10 00:00:00", 50, 100);

        // The withMonthGroup selection makes the provider put a separator row before each month,
        // newest month first; the loop tells separators from records by _id, counting only ids
        // above 0 as records.
        Cursor c = resolver.query(FuelsTable.contentUri, null, "withMonthGroup", null, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add((c.getLong(c.getColumnIndex("_id")) > 0 ? "row " : "sep ") + c.getString(c.getColumnIndex("DATE")));
        }
        c.close();
        // A separator's DATE holds the zero-based month and the year, so December 2026 becomes
        // 11_2026 and November 10_2026; within a month, records run newest first.
        assertEquals(List.of("sep 11_2026", "row 2026-12-05 00:00:00", "row 2026-12-01 00:00:00",
                "sep 10_2026", "row 2026-11-03 00:00:00"), rows);

        // Services are grouped the same way, and the single January 2025 service gets the
        // separator 0_2025.
        assertEquals(List.of("0_2025", "2025-01-10 00:00:00"), column(ServicesTable.contentUri, "withMonthGroup", "DATE"));
    }

    /**
     * Builds a fuel report query grouped and ordered by the given columns, and passes the same
     * names as selection arguments to the report URI. The cursor returns one row per group node,
     * with LEVEL counting from 0 for the first grouping column. Each row is flattened to its
     * level, grouping column, shown value, total cost, total quantity and the distance span DIS2
     * minus DIS1.
     */
    private List<String> report(String[] groups) {
        String sql = "SELECT C.MADE || ' ' || C.MODEL AS CAR, C.ID AS CAR_ID, strftime('%Y%m', DATE) AS MONTH, "
                + "T.NAME AS TYPE, T.ID AS TYPE_ID, SUM(F.QUANTITY) AS TOTALQUANTITY, "
                + "MIN(F.DISTANCE) || '=0' AS DIS1, MAX(F.DISTANCE) || '=0' AS DIS2, SUM(F.COST) AS TOTALSUM, "
                + "0 AS REP_SOURCE FROM FUELS F JOIN CARS C ON F.CAR_ID=C.ID JOIN TYPES T ON F.TYPE_ID=T.ID "
                + "GROUP BY " + String.join(", ", groups) + " ORDER BY " + String.join(", ", groups);
        Cursor c = resolver.query(FuelsTable.reportUri, null, sql, groups, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getInt(c.getColumnIndex("LEVEL")) + " " + c.getString(c.getColumnIndex("GROUP_TYPE"))
                    + " " + c.getString(c.getColumnIndex("DIMENSION"))
                    + " " + c.getDouble(c.getColumnIndex("TOTALSUM"))
                    + " " + c.getDouble(c.getColumnIndex("TOTALQUANTITY"))
                    + " " + (c.getDouble(c.getColumnIndex("DIS2")) - c.getDouble(c.getColumnIndex("DIS1"))));
        }
        c.close();
        return rows;
    }

    @Test
    public void reportCursorBuildsTheGroupTree() {
        long golf = insertCar(resolver, "VW", "Golf", 0);
        long rio = insertCar(resolver, "Kia", "Rio", 0);
        long a95 = insertType(resolver, "A95", 50);
        long a92 = insertType(resolver, "A92", 45);
        insertFuel(resolver, golf, a95, "2026-11-01 00:00:00", 1000, 40, 2000);
        insertFuel(resolver, golf, a95, "2026-11-20 00:00:00", 1500, 30, 1500);
        insertFuel(resolver, golf, a92, "2026-12-01 00:00:00", 1900, 20, 900);
        insertFuel(resolver, rio, a95, "2026-12-02 00:00:00", 300, 10, 500);

        // For the Golf node, costs are 2000 + 1500 + 900 = 4400 and litres 40 + 30 + 20 = 90, and
        // its fills span 1900 − 1000 = 900 km. Its A95 child keeps only the 1000 and 1500 km
        // fills, which gives 3500, 70 and 500.
        assertEquals(List.of(
                "0 CAR_ID VW Golf 4400.0 90.0 900.0",
                "1 TYPE_ID A95 3500.0 70.0 500.0",
                "1 TYPE_ID A92 900.0 20.0 0.0",
                "0 CAR_ID Kia Rio 500.0 10.0 0.0",
                "1 TYPE_ID A95 500.0 10.0 0.0"), report(new String[]{"CAR_ID", "TYPE_ID"}));

        // With the month grouped first, December adds Rio's 500 to Golf's 900 for 1400 and 30
        // litres, and the test expects a span of 0 there rather than 1900 − 300. Children follow
        // TYPE_ID order, so A95, inserted first, comes before A92.
        assertEquals(List.of(
                "0 MONTH 202611 3500.0 70.0 500.0",
                "1 TYPE_ID A95 3500.0 70.0 500.0",
                "2 CAR_ID VW Golf 3500.0 70.0 500.0",
                "0 MONTH 202612 1400.0 30.0 0.0",
                "1 TYPE_ID A95 500.0 10.0 0.0",
                "2 CAR_ID Kia Rio 500.0 10.0 0.0",
                "1 TYPE_ID A92 900.0 20.0 0.0",
                "2 CAR_ID VW Golf 900.0 20.0 0.0"), report(new String[]{"MONTH", "TYPE_ID", "CAR_ID"}));
    }

    @Test
    public void upgradeFromVersionOneKeepsRowsAndAddsColumns() {
        // Writes a version-1 schema and its rows straight into database.sqlite before anything
        // queries the provider, so the first query below has to upgrade this file. setVersion(1)
        // sets the stored version that the upgrade starts from.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.sqlite"), null);
        old.execSQL("CREATE TABLE CARS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, MADE TEXT NOT NULL,"
                + " MODEL TEXT NOT NULL, START_DISTANCE DOUBLE NOT NULL, ISDEFAULT BOOL NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE FUELS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, TYPE_ID INTEGER NOT NULL,"
                + " CAR_ID INTEGER NOT NULL, COST DOUBLE NOT NULL, QUANTITY DOUBLE NOT NULL, DISTANCE DOUBLE NOT NULL,"
                + " DATE DATETIME NOT NULL, COMMENT TEXT)");
        old.execSQL("CREATE TABLE TYPES (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, NAME TEXT NOT NULL,"
                + " COST DOUBLE NOT NULL, ISDEFAULT BOOL NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE REPORTSAVES (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, NAME TEXT NOT NULL,"
                + " GROUPS TEXT NOT NULL, FIELDS TEXT NOT NULL, FILTERS TEXT NOT NULL, ISDEFAULT BOOL NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE SERVICES (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, CAR_ID INTEGER NOT NULL,"
                + " DISTANCE DOUBLE NOT NULL, COST DOUBLE NOT NULL, DATE DATETIME NOT NULL, COMMENT TEXT)");
        old.execSQL("INSERT INTO CARS (MADE, MODEL, START_DISTANCE) VALUES ('Ford', 'Focus', 500)");
        old.execSQL("INSERT INTO TYPES (NAME, COST) VALUES ('A95', 50)");
        old.execSQL("INSERT INTO FUELS (TYPE_ID, CAR_ID, COST, QUANTITY, DISTANCE, DATE) VALUES (1, 1, 500, 10, 600, '2013-01-05 00:00:00')");
        old.execSQL("INSERT INTO SERVICES (CAR_ID, DISTANCE, COST, DATE) VALUES (1, 650, 100, '2013-01-06 00:00:00')");
        old.setVersion(1);
        old.close();

        assertEquals(List.of("Focus"), column(CarsTable.contentUri, null, "MODEL"));
        // The upgrade keeps the car, gives it 0 in the added DIST_PARAM column, and gives the
        // existing fill-up a SUM_PER_UNIT of -1.
        assertEquals(List.of("0"), column(CarsTable.contentUri, null, "DIST_PARAM"));
        assertEquals(List.of("-1"), column(ContentUris.withAppendedId(FuelsTable.contentUri, 1), null, "SUM_PER_UNIT"));
        // The old service gets the first seeded type, 0, and reminders off
        assertEquals(List.of("Maintenance"), column(ServicesTable.contentUri, null, "NAME"));
        assertEquals(List.of("0"), column(ServicesTable.contentUri, null, "NOTIFY_ENABLED"));
        // The upgrade also adds the four seeded service types, in this order.
        assertEquals(List.of("Maintenance", "Repair", "Tyres", "Car wash"), column(ServiceTypesTable.contentUri, null, "NAME"));
    }

    @Test
    public void adFreeCheckAnswersNoUntilThePackageIsInstalled() {
        // getAl stays false right after installAdFree and turns true only once Utils.al has run,
        // so the answer depends on that call and not on the install alone.
        assertFalse(Utils.getAl(context));
        App.installAdFree();
        assertFalse(Utils.getAl(context));
        Utils.al(context);
        assertTrue(Utils.getAl(context));
    }
}
