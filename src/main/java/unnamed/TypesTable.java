package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import psv.apps.carsmanager.core.data.CarsManDataProvider;

/**
 * Contract for the TYPES table; it has no upgrade steps because its schema hasn't changed.
 */
public class TypesTable extends TableContract {

	public static final Uri contentUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/" + "TYPES");
	public static final Uri setDefaultUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/TYPES/setdefault");

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Default projection map
	public static final HashMap projectionMap= new HashMap();
	static {
		projectionMap.put("ID","ID AS _id");
		projectionMap.put("NAME","NAME");
		projectionMap.put("COST","COST");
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
		if (!r.containsKey("NAME")) {
			r.put("NAME", "");
		}
		if (!r.containsKey("COST")) {
			r.put("COST", 0);
		}
		if (!r.containsKey("ISDEFAULT")) {
			r.put("ISDEFAULT", 0);
		}

		// Insert the new row, returning the primary key value of the new row
		long rowId = db.insert("TYPES","NAME",r);
		// The -1 failure result throws, also for a row given ID 0.
		if (rowId > 0 || rowId == 0 && r.containsKey("ID") && (r.getAsLong("ID")) == 0) {
			// Creates a URI with the row ID pattern and the new row ID appended to it.
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
}
