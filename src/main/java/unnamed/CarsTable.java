package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import psv.apps.carsmanager.core.data.CarsManDataProvider;

public final class CarsTable extends TableContract {

	public static final Uri contentUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/" + "CARS");
	public static final Uri setDefaultUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/CARS/setdefault");
	public static final Uri minDistanceUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/CARS/getmindistance");

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each version step in turn, so an upgrade from 1 to 4 runs steps 2, 3 and 4 in
		// order.
		for (int i = oldVersion; i < newVersion; i++) {
			// Step 2 adds the three parameter columns; later steps don't touch CARS.
			switch (i+1) {
				case 2:
					db.execSQL("ALTER TABLE CARS ADD COLUMN QUANT_PARAM INTEGER NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE CARS ADD COLUMN DIST_PARAM INTEGER NOT NULL DEFAULT 0");
					db.execSQL("ALTER TABLE CARS ADD COLUMN FUELEXP_PARAM INTEGER NOT NULL DEFAULT 0");
					break;
				default:
					break;
			}
		}
	}

	// Default projection map
	public static final HashMap projectionMap= new HashMap();
	static {
		// Exposes ID as _id, the column name cursor adapters look for.
		projectionMap.put("ID","ID AS _id");
		projectionMap.put("MADE","MADE");
		projectionMap.put("MODEL","MODEL");
		projectionMap.put("START_DISTANCE","START_DISTANCE");
		projectionMap.put("QUANT_PARAM","QUANT_PARAM");
		projectionMap.put("DIST_PARAM","DIST_PARAM");
		projectionMap.put("FUELEXP_PARAM","FUELEXP_PARAM");
		projectionMap.put("ISDEFAULT", "ISDEFAULT");
	}

	public static Uri insertRow(SQLiteDatabase db, Uri uri, ContentValues values) {
		// Create a row of values to insert
		ContentValues r;
		if (values != null) {
			r = new ContentValues(values);
		} else {
			r = new ContentValues();
		}

		// Assign default values if they weren't supplied
		if (!r.containsKey("MADE")) {
			r.put("MADE", "");
		}
		if (!r.containsKey("MODEL")) {
			r.put("MODEL", "");
		}
		if (!r.containsKey("START_DISTANCE")) {
			r.put("START_DISTANCE", 0);
		}
		if (!r.containsKey("QUANT_PARAM")) {
			r.put("QUANT_PARAM", 0);
		}
		if (!r.containsKey("DIST_PARAM")) {
			r.put("DIST_PARAM", 0);
		}
		if (!r.containsKey("FUELEXP_PARAM")) {
			r.put("FUELEXP_PARAM", 0);
		}
		if (!r.containsKey("ISDEFAULT")) {
			r.put("ISDEFAULT", 0);
		}

		// Insert the new row, returning the primary key value of the new row
		long rowId = db.insert("CARS","MADE",r);
		// insert returns -1 on failure; a row given the ID 0 comes back as 0, which is also
		// accepted.
		if (rowId > 0 || rowId == 0 && r.containsKey("ID") && (r.getAsLong("ID")) == 0) {
			// Creates a URI with the row ID pattern and the new row ID appended to it.
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
}
