package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import psv.apps.carsmanager.core.data.CarsManDataProvider;

public final class FuelsTable extends BaseContract {

	public static final Uri contentUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/" + "FUELS");
	public static final Uri totalUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/FUELS/total");
	public static final Uri reportUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/FUELS/report");
	public static final Uri reportCsvUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/FUELS/reportcsv");
	public static final Uri minDistanceUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/FUELS/getmindistance");
	public static final Uri maxDistanceUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/FUELS/getmaxdistance");

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			// Step 2 adds SUM_PER_UNIT with default -1, the same as FuelRecord's "not given"
			// marker.
			switch (i+1) {
				case 2:
					db.execSQL("ALTER TABLE FUELS ADD COLUMN SUM_PER_UNIT DOUBLE NOT NULL DEFAULT -1");
					break;
				default:
					break;
			}
		}
	}

	// Default projection map
	public static final HashMap projectionMap= new HashMap();
	static {
		// Exposes ID as _id for cursor adapters.
		projectionMap.put("ID","ID AS _id");
		projectionMap.put("CAR_ID","CAR_ID");
		projectionMap.put("COST","COST");
		projectionMap.put("SUM_PER_UNIT","SUM_PER_UNIT");
		projectionMap.put("DISTANCE","DISTANCE");
		projectionMap.put("QUANTITY","QUANTITY");
		projectionMap.put("TYPE_ID","TYPE_ID");
		projectionMap.put("DATE","DATE");
		projectionMap.put("COMMENT", "COMMENT");
	}

	public static Uri insertRow(SQLiteDatabase db, Uri uri, ContentValues values) {
		ContentValues r;
		if (values != null) {
			// No defaults are filled in, so the caller must supply every NOT NULL column or the
			// insert fails.
			r = new ContentValues(values);
		} else {
			r = new ContentValues();
		}

		// Insert the new row, returning the primary key value of the new row
		long rowId = db.insert("FUELS","CAR_ID",r);
		// A result of -1 means failure; 0 is also accepted for a row given the ID 0.
		if (rowId > 0 || rowId == 0 && r.containsKey("ID") && (r.getAsLong("ID")) == 0) {
			// Creates a URI with the row ID pattern and the new row ID appended to it.
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

}
