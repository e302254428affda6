/*
 * Creates and migrates the SQLite file "database.sqlite", whose schema version is 4. On a fresh
 * install, onCreate builds all six tables in their latest layout and fills in the default service
 * types. An older file goes through onUpgrade instead, which runs each table class's upgrade step
 * inside one transaction. Both paths need the Context kept by the constructor, because the default
 * service type names are read from resources.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CarsDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept so that onCreate and onUpgrade can pass it to ServiceTypesTable, which reads string
	 * resources.
	 */
	private Context context;

	public CarsDatabaseHelper(Context context) {
		// Raising this number makes an existing file go through onUpgrade. A file at version 2,
		// for example, gets the steps for versions 3 and 4.
		super(context, "database.sqlite", null, 4);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install never runs the upgrade steps, so each table here must already match the
		// layout those steps end with. CARS, for example, already has the three *_PARAM columns.
		db.execSQL("CREATE TABLE CARS ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "MADE TEXT NOT NULL,"
				+ "MODEL TEXT NOT NULL,"
				+ "START_DISTANCE DOUBLE NOT NULL,"
				+ "ISDEFAULT BOOL NOT NULL DEFAULT 0,"
				+ "QUANT_PARAM INTEGER NOT NULL DEFAULT 0,"
				+ "DIST_PARAM INTEGER NOT NULL DEFAULT 0,"
				+ "FUELEXP_PARAM INTEGER NOT NULL DEFAULT 0"
				+ ");");
		db.execSQL("CREATE TABLE FUELS ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "TYPE_ID INTEGER NOT NULL,"
				+ "CAR_ID INTEGER NOT NULL,"
				+ "COST DOUBLE NOT NULL,"
				+ "QUANTITY DOUBLE NOT NULL,"
				+ "DISTANCE DOUBLE NOT NULL,"
				+ "DATE DATETIME NOT NULL,"
				+ "SUM_PER_UNIT DOUBLE NOT NULL DEFAULT -1,"
				+ "COMMENT TEXT"
				+ ");");
		db.execSQL("CREATE TABLE TYPES ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "NAME TEXT NOT NULL,"
				+ "COST DOUBLE NOT NULL,"
				+ "ISDEFAULT BOOL NOT NULL DEFAULT 0"
				+");");
		db.execSQL("CREATE TABLE REPORTSAVES ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "NAME TEXT NOT NULL,"
				+ "GROUPS TEXT NOT NULL,"
				+ "FIELDS TEXT NOT NULL,"
				+ "FILTERS TEXT NOT NULL,"
				+ "ISDEFAULT BOOL NOT NULL DEFAULT 0"
				+");");
		db.execSQL("CREATE TABLE SERVICES ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "CAR_ID INTEGER NOT NULL,"
				+ "DISTANCE DOUBLE NOT NULL,"
				+ "COST DOUBLE NOT NULL,"
				+ "DATE DATETIME NOT NULL,"
				+ "SERVICE_TYPE INTEGER NOT NULL DEFAULT 0,"
				+ "INCLUDE_INTOTAL BOOL NOT NULL DEFAULT 1,"
				+ "NOTIFY_ENABLED BOOL NOT NULL DEFAULT 0,"
				+ "NOTIFY_TYPE INTEGER NOT NULL DEFAULT 0,"
				+ "NOTIFY_DISTANCE DOUBLE NOT NULL DEFAULT 0,"
				+ "NOTIFY_DATE DATETIME,"
				+ "COMMENT TEXT"
				+");");
		// Same definition as step 4 of ServiceTypesTable.upgradeTable, which adds this table to
		// older files.
		db.execSQL("CREATE TABLE SERVTYPES ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "NAME TEXT NOT NULL,"
				+ "ISDEFAULT BOOL NOT NULL DEFAULT 0"
				+");");
		// Inserting default values for service types
		ServiceTypesTable.insertDefaultTypes(db, context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All table upgrades share one transaction, so a failure in any step leaves the file
		// unchanged.
		db.beginTransaction();
		try {
			// Each call loops over the version range on its own and acts only on its table.
			CarsTable.upgradeTable(db, oldVersion, newVersion);
			FuelsTable.upgradeTable(db, oldVersion, newVersion);
			TypesTable.upgradeTable(db, oldVersion, newVersion);
			ReportSavesTable.upgradeTable(db, oldVersion, newVersion);
			ServicesTable.upgradeTable(db, oldVersion, newVersion);
			ServiceTypesTable.upgradeTable(context, db, oldVersion, newVersion);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			// The error is logged and rethrown, so the database does not open on the old schema;
			// the transaction ends without being marked successful and is rolled back.
			Log.e("DataBaseHelper","Could not upgrade database from version "+oldVersion+" to version "+newVersion, ex);
			throw ex;
		} finally {
			// Commits only if setTransactionSuccessful was reached; otherwise everything is rolled
			// back.
			db.endTransaction();
		}
	}
}
