/*
 * Describes the SERVICES table for the content provider: its URIs, projection map, migration and
 * insertion. upgradeTable walks one version at a time. A jump from 1 to 4, for example, runs only
 * step 3's column additions, since every other step does nothing here. insertRow copies the given
 * values without adding defaults, then returns the new row's URI or throws.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import psv.apps.carsmanager.core.data.CarsManDataProvider;

public final class ServicesTable extends BaseContract {

	public static final Uri contentUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/" + "SERVICES");
	public static final Uri totalUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/SERVICES/total");
	public static final Uri reportCsvUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/SERVICES/reportcsv");

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i+1) {
				// Version 3 adds the service type and notification columns. Existing rows take the
				// defaults, and NOTIFY_DATE stays nullable.
				case 3:
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN SERVICE_TYPE INTEGER NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN INCLUDE_INTOTAL BOOL NOT NULL DEFAULT 1");
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN NOTIFY_ENABLED BOOL NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN NOTIFY_TYPE INTEGER NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN NOTIFY_DISTANCE DOUBLE NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE SERVICES ADD COLUMN NOTIFY_DATE DATETIME");
					break;
				default:
					break;
			}
		}
	}

	// Default projection map
	public static final HashMap projectionMap= new HashMap();
	static {
		// ID is exposed as _id, the column name that Android cursor adapters require.
		projectionMap.put("ID","ID AS _id");
		projectionMap.put("CAR_ID","CAR_ID");
		projectionMap.put("DISTANCE","DISTANCE");
		projectionMap.put("COST","COST");
		projectionMap.put("DATE","DATE");
		projectionMap.put("COMMENT","COMMENT");
		projectionMap.put("SERVICE_TYPE","SERVICE_TYPE");
		projectionMap.put("INCLUDE_INTOTAL","INCLUDE_INTOTAL");
		projectionMap.put("NOTIFY_ENABLED","NOTIFY_ENABLED");
		projectionMap.put("NOTIFY_TYPE","NOTIFY_TYPE");
		projectionMap.put("NOTIFY_DISTANCE","NOTIFY_DISTANCE");
		projectionMap.put("NOTIFY_DATE","NOTIFY_DATE");
	}

	public static Uri insertRow(SQLiteDatabase db, Uri uri, ContentValues values) {
		ContentValues r;
		if (values != null) {
			r = new ContentValues(values);
		} else {
			r = new ContentValues();
		}

		// CAR_ID is given as the column SQLite may set to NULL when the values are empty.
		long rowId = db.insert("SERVICES", "CAR_ID", r);
		// insert returns -1 on failure. A result of 0 is accepted only when the caller supplied ID
		// 0.
		if (rowId > 0 || rowId == 0 && r.containsKey("ID") && (r.getAsLong("ID")) == 0) {
			// Creates a URI with the row ID pattern and the new row ID appended to it.
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

}
