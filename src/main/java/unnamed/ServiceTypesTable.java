package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.data.CarsManDataProvider;

public class ServiceTypesTable extends TableContract {

	public static final Uri contentUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/" + "SERVTYPES");
	public static final Uri setDefaultUri = Uri.parse("content://" + CarsManDataProvider.AUTHORITY + "/SERVTYPES/setdefault");

	public static void upgradeTable(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i+1) {
				// Version 4 adds SERVTYPES to existing databases; new ones get it from onCreate.
				case 4:
					db.execSQL("CREATE TABLE SERVTYPES ("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
							+ "NAME TEXT NOT NULL,"
							+ "ISDEFAULT BOOL NOT NULL DEFAULT 0"
							+");");
					// Seeds the same fixed rows that onCreate inserts.
					insertDefaultTypes(db, context);
					break;
				default:
					break;
			}
		}
	}

	// Default projection map
	public static final HashMap projectionMap= new HashMap();
	static {
		projectionMap.put("ID","ID AS _id");
		projectionMap.put("NAME","NAME");
		projectionMap.put("ISDEFAULT", "ISDEFAULT");
	}

	public static void insertDefaultTypes(SQLiteDatabase db, Context context)
	{
		// Inserting default values for service types
		String[] servNames=context.getResources().getStringArray(R.array.servicetypes);
		// Fixed IDs 0-3 match SERVICE_TYPE's default 0, so existing services point to the first
		// type.
		db.execSQL("INSERT INTO SERVTYPES (ID,NAME) VALUES (0,?)", new Object[]{servNames[0]});
		db.execSQL("INSERT INTO SERVTYPES (ID,NAME) VALUES (1,?)", new Object[]{servNames[1]});
		db.execSQL("INSERT INTO SERVTYPES (ID,NAME) VALUES (2,?)", new Object[]{servNames[2]});
		db.execSQL("INSERT INTO SERVTYPES (ID,NAME) VALUES (3,?)", new Object[]{servNames[3]});
	}

	public static Uri insertRow(SQLiteDatabase db, Uri uri, ContentValues values) {
		ContentValues r;
		if (values != null) {
			r = new ContentValues(values);
		} else {
			r = new ContentValues();
		}

		if (!r.containsKey("NAME")) {
			r.put("NAME", "");
		}
		if (!r.containsKey("ISDEFAULT")) {
			r.put("ISDEFAULT", 0);
		}

		// Insert the new row, returning the primary key value of the new row
		long rowId = db.insert("SERVTYPES", "NAME", r);
		// A row given the ID 0 comes back as 0, which counts as success, since row 0 exists here by
		// design.
		if (rowId > 0 || rowId == 0 && r.containsKey("ID") && (r.getAsLong("ID")) == 0) {
			// Creates a URI with the row ID pattern and the new row ID appended to it.
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

}
