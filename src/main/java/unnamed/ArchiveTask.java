/*
 * Runs one of five backup jobs on a background thread: an XML backup export, an XML import, a CSV
 * report export, a Dropbox upload and a Dropbox download. start packs the job number and file
 * parameters into a bundle, stores it on a new task and hands the task to a TaskDialogBuilder with
 * a wait message; doInBackground then dispatches through runLoader. Every job builds its file path
 * from fileDirectory plus fileName in that shared bundle and posts text and percent progress while
 * it works. The upload reuses the XML export to produce the file it sends. The download feeds the
 * fetched file to the XML import.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.data.CarsManDataProvider;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;
import psv.apps.carsmanager.forms.services.notification.NotificationService;

public class ArchiveTask extends TaskLoader {
	/**
	 * Holds loaderType, importObjects, fileDirectory, fileName and filter; runLoader and every job
	 * read from it, so setArguments has to run before the task does, and downloadFromDropbox
	 * replaces importObjects in it.
	 */
	private Bundle args;
	/**
	 * Shared by the upload and the download, so either Dropbox transfer reports its byte progress
	 * as this task's percent.
	 */
	private ProgressListener progressListener = new UploadProgressListener(this);

	/**
	 * The keys written here are the ones the jobs read back. importObjects is the section map
	 * handed to the import, and for the CSV export it must hold a Boolean under IsFillingsReport.
	 * filter is read only by the CSV export.
	 */
	public static void start(FragmentActivity activity, TaskCallback callback,
			int loaderType, String fileDirectory, String fileName,
			HashMap importObjects, Filter filter) {
		ArchiveTask instance = new ArchiveTask(activity);
		Bundle args = new Bundle();
		args.putInt("loaderType", loaderType);
		args.putSerializable("importObjects", importObjects);
		args.putString("fileDirectory", fileDirectory);
		args.putString("fileName", fileName);
		args.putParcelable("filter", filter);
		instance.setArguments(args);
		new TaskDialogBuilder(activity, instance, activity.getString(R.string.wait))
				.setCancelable(false).setCallback(callback).show();
	}

	/**
	 * start creates the task through this constructor and then sets the arguments.
	 */
	protected ArchiveTask(Context context) {
		super(context);
	}

	@Override
	public Object doInBackground() {
		return runLoader();
	}

	/**
	 * Maps loaderType to a job: 0 XML export, 1 XML import, 2 CSV export, 3 upload, 4 download;
	 * any other value returns false without doing anything.
	 */
	public Boolean runLoader() {
		switch (args.getInt("loaderType")) {
			case 0 : return exportData();
	    	case 1 : return importData();
	    	case 2 : return exportCsv();
	    	case 3 : return uploadToDropbox();
	    	case 4 : return downloadFromDropbox();
		}
		return false;
	}

	@Override
	public Bundle getArgs() {
		return args;
	}
	
	public void setArguments(Bundle args) {
		this.args = args;
	}
	
	/**
	 * Removes rather than escapes the characters that would break the hand-built XML, so a name
	 * "A&B <1>" is written as "AB 1". Only name, make, model and comment texts pass through here;
	 * comment columns are null-checked first because replace is called on the value itself.
	 */
	private static String stripXmlChars(String value) {
		return value
				.replace("<", "")
				.replace(">", "")
				.replace("&", "")
				.replace("\"", "");
	}

	/**
	 * Writes the whole database as one XML document in a fixed order: properties, saved reports,
	 * the cars, types and service types dictionaries, fillings, then services. Progress goes 0,
	 * then 15, 30, 45, 60, 80 and 100 after each block. Returns true only after the closing root
	 * tag is written and the writer closed; an IOException ends the export with false.
	 */
	private boolean exportData() {
		postMessage(getContext().getResources().getString(R.string.exportprepare));
		postProgress(0);
		FileOutputStream file = null;
		try {
			// The path is the plain concatenation of directory and file name, so the file name
			// must start with a separator.
			ensureDirectory(args.getString("fileDirectory"));
			file = new FileOutputStream(args.getString("fileDirectory") +
					args.getString("fileName"));
			// No charset is given, so the platform default is used, which on Android is UTF-8 and
			// matches the declaration written next.
			OutputStreamWriter streamWriter = new OutputStreamWriter(file);
			streamWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			streamWriter.write("<carsmanager>");
			postMessage(getContext().getResources().getString(R.string.loadproperties,  0));
			streamWriter.write("<properties>");			
			// These tag names, spelled as they stand, including currensyindex, make up the backup
			// format; renaming one changes what every reader of the file finds.
			streamWriter.write("<currensyindex>" + Utils.getDefaultCurrency(getContext()) + "</currensyindex>");
			streamWriter.write("<reportdistance>" + Utils.getDefaultDistanceReport(getContext()) + "</reportdistance>");
			streamWriter.write("<reportquantity>" + Utils.getDefaultQuantReport(getContext()) + "</reportquantity>");
			streamWriter.write("<reportconsumption>" + Utils.getDefaultConsReport(getContext()) + "</reportconsumption>");
			streamWriter.write("</properties>");
			String itemName;
			int counter = 0;
			streamWriter.write("<reportsaves>");
			Cursor rsCursor = getContext().getContentResolver().query(ReportSavesTable.contentUri, 
					null, null, null, null);
			// moveToFirst is false on an empty table, so the loop body never runs and an empty
			// reportsaves element is written. counter numbers rows from 1 for the progress text,
			// so the third row posts loadreportsave with 3.
			if (rsCursor.moveToFirst()) {
				do {
					counter++;
					itemName =  getContext().getResources().getString(R.string.loadreportsave,  counter);
					postMessage(itemName);
					streamWriter.write("<reportsave>");
					streamWriter.write("<id>" + rsCursor.getLong(rsCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<name>" + stripXmlChars(rsCursor.getString(rsCursor.getColumnIndex("NAME"))) + "</name>");
					streamWriter.write("<groups>" + rsCursor.getString(rsCursor.getColumnIndex("GROUPS")) + "</groups>");
					streamWriter.write("<fields>" + rsCursor.getString(rsCursor.getColumnIndex("FIELDS")) + "</fields>");
					streamWriter.write("<filters>" + rsCursor.getString(rsCursor.getColumnIndex("FILTERS")) + "</filters>");
					streamWriter.write("<isdefault>" + rsCursor.getInt(rsCursor.getColumnIndex("ISDEFAULT")) + "</isdefault>");
					streamWriter.write("</reportsave>");
				} while (rsCursor.moveToNext());
			}
			rsCursor.close();
			streamWriter.write("</reportsaves>");
			postProgress(15);
			streamWriter.write("<dictionaries>");
			streamWriter.write("<cars>");
			Cursor carsCursor = getContext().getContentResolver().query(CarsTable.contentUri, 
					null, null, null, null);
			// Each block resets counter so its messages count from 1 again.
			counter = 0;
			if (carsCursor.moveToFirst()) {
				do {
					counter++;
					itemName = getContext().getResources().getString(R.string.loadcars,  counter);
					postMessage(itemName);
					streamWriter.write("<car>");
					streamWriter.write("<id>" + carsCursor.getLong(carsCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<made>" + stripXmlChars(carsCursor.getString(carsCursor.getColumnIndex("MADE"))) + "</made>");
					streamWriter.write("<model>" + stripXmlChars(carsCursor.getString(carsCursor.getColumnIndex("MODEL"))) + "</model>");
					// Doubles are appended with Java's default formatting, so a start distance of
					// 1500 is written as 1500.0.
					streamWriter.write("<startdistance>" + carsCursor.getDouble(carsCursor.getColumnIndex("START_DISTANCE")) + "</startdistance>");
					streamWriter.write("<quant_param>" + carsCursor.getInt(carsCursor.getColumnIndex("QUANT_PARAM")) + "</quant_param>");
					streamWriter.write("<dist_param>" + carsCursor.getInt(carsCursor.getColumnIndex("DIST_PARAM")) + "</dist_param>");
					streamWriter.write("<fuelexp_param>" + carsCursor.getInt(carsCursor.getColumnIndex("FUELEXP_PARAM")) + "</fuelexp_param>");
					streamWriter.write("<isdefault>" + carsCursor.getInt(carsCursor.getColumnIndex("ISDEFAULT")) + "</isdefault>");
					streamWriter.write("</car>");
				} while (carsCursor.moveToNext());
			}
			carsCursor.close();
			streamWriter.write("</cars>");
			postProgress(30);
			streamWriter.write("<types>");
			counter = 0;
			Cursor typesCursor = getContext().getContentResolver().query(TypesTable.contentUri, 
					null, null, null, null);
			if (typesCursor.moveToFirst()) {
				do {
					counter++;
					itemName = getContext().getResources().getString(R.string.loadtypes,  counter);
					postMessage(itemName);
					streamWriter.write("<type>");
					streamWriter.write("<id>" + typesCursor.getLong(typesCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<name>" + stripXmlChars(typesCursor.getString(typesCursor.getColumnIndex("NAME"))) + "</name>");
					streamWriter.write("<cost>" + typesCursor.getDouble(typesCursor.getColumnIndex("COST")) + "</cost>");
					streamWriter.write("<isdefault>" + typesCursor.getInt(typesCursor.getColumnIndex("ISDEFAULT")) + "</isdefault>");
					streamWriter.write("</type>");
				} while (typesCursor.moveToNext());
			}
			typesCursor.close();
			streamWriter.write("</types>");
			postProgress(45);
			streamWriter.write("<servtypes>");
			counter = 0;
			Cursor servtypesCursor = getContext().getContentResolver().query(ServiceTypesTable.contentUri, 
					null, null, null, null);
			if (servtypesCursor.moveToFirst()) {
				do {
					counter++;
					itemName = getContext().getResources().getString(R.string.loadservtypes,  counter);
					postMessage(itemName);
					streamWriter.write("<servtype>");
					streamWriter.write("<id>" + servtypesCursor.getLong(servtypesCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<name>" + stripXmlChars(servtypesCursor.getString(servtypesCursor.getColumnIndex("NAME"))) + "</name>");
					streamWriter.write("<isdefault>" + servtypesCursor.getInt(servtypesCursor.getColumnIndex("ISDEFAULT")) + "</isdefault>");
					streamWriter.write("</servtype>");
				} while (servtypesCursor.moveToNext());
			}
			servtypesCursor.close();
			streamWriter.write("</servtypes>");
			streamWriter.write("</dictionaries>");
			postProgress(60);
			streamWriter.write("<fuels>");
			counter = 0;
			Cursor fuelsCursor = getContext().getContentResolver().query(FuelsTable.contentUri, 
				null, null, null, null);
			if (fuelsCursor.moveToFirst()) {
				do {
					counter++;
					itemName = getContext().getResources().getString(R.string.loadfuels,  counter);
					postMessage(itemName);
					streamWriter.write("<fuel>");
					streamWriter.write("<id>" + fuelsCursor.getLong(fuelsCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<date>" + fuelsCursor.getString(fuelsCursor.getColumnIndex("DATE")) + "</date>");
					streamWriter.write("<car_id>" + fuelsCursor.getInt(fuelsCursor.getColumnIndex("CAR_ID")) + "</car_id>");
					streamWriter.write("<type_id>" + fuelsCursor.getInt(fuelsCursor.getColumnIndex("TYPE_ID")) + "</type_id>");
					streamWriter.write("<distance>" + fuelsCursor.getDouble(fuelsCursor.getColumnIndex("DISTANCE")) + "</distance>");
					streamWriter.write("<sum_per_unit>" + fuelsCursor.getDouble(fuelsCursor.getColumnIndex("SUM_PER_UNIT")) + "</sum_per_unit>");
					streamWriter.write("<quantity>" + fuelsCursor.getDouble(fuelsCursor.getColumnIndex("QUANTITY")) + "</quantity>");
					streamWriter.write("<cost>" + fuelsCursor.getDouble(fuelsCursor.getColumnIndex("COST")) + "</cost>");
					String comment = fuelsCursor.getString(fuelsCursor.getColumnIndex("COMMENT"));
					streamWriter.write("<comment>" + ((comment != null) ? stripXmlChars(comment) : "") + "</comment>");
					streamWriter.write("</fuel>");
				} while (fuelsCursor.moveToNext());
			}
			fuelsCursor.close();
			streamWriter.write("</fuels>");
			postProgress(80);
			streamWriter.write("<services>");
			counter = 0;
			Cursor serviceCursor = getContext().getContentResolver().query(ServicesTable.contentUri, 
				null, null, null, null);
			if (serviceCursor.moveToFirst()) {
				do {
					counter++;
					itemName = getContext().getResources().getString(R.string.loadservices,  counter);
					postMessage(itemName);
					streamWriter.write("<service>");
					streamWriter.write("<id>" + serviceCursor.getLong(serviceCursor.getColumnIndex("_id")) + "</id>");
					streamWriter.write("<date>" + serviceCursor.getString(serviceCursor.getColumnIndex("DATE")) + "</date>");
					streamWriter.write("<car_id>" + serviceCursor.getInt(serviceCursor.getColumnIndex("CAR_ID")) + "</car_id>");
					streamWriter.write("<distance>" + serviceCursor.getDouble(serviceCursor.getColumnIndex("DISTANCE")) + "</distance>");
					streamWriter.write("<cost>" + serviceCursor.getDouble(serviceCursor.getColumnIndex("COST")) + "</cost>");
					String comment = serviceCursor.getString(serviceCursor.getColumnIndex("COMMENT"));
					streamWriter.write("<comment>" + ((comment != null) ? stripXmlChars(comment) : "") + "</comment>");
					streamWriter.write("<include_in_total>" + serviceCursor.getInt(serviceCursor.getColumnIndex("INCLUDE_INTOTAL")) + "</include_in_total>");
					streamWriter.write("<service_type>" + serviceCursor.getInt(serviceCursor.getColumnIndex("SERVICE_TYPE")) + "</service_type>");
					streamWriter.write("<notification_enabled>" + serviceCursor.getInt(serviceCursor.getColumnIndex("NOTIFY_ENABLED")) + "</notification_enabled>");
					int notifyType = serviceCursor.getInt(serviceCursor.getColumnIndex("NOTIFY_TYPE"));
					streamWriter.write("<notification_type>" + notifyType + "</notification_type>");
					// Only the threshold matching the notification type is written: type 0 adds
					// notification_distance, type 1 adds notification_date, and any other value
					// adds neither.
					switch (notifyType) {
					case 0:
						streamWriter.write("<notification_distance>" 
							+ serviceCursor.getDouble(serviceCursor.getColumnIndex("NOTIFY_DISTANCE")) + "</notification_distance>");
						break;
					case 1:
						streamWriter.write("<notification_date>" 
								+ serviceCursor.getString(serviceCursor.getColumnIndex("NOTIFY_DATE")) + "</notification_date>");
						break;
					default:
						break;
					}
					streamWriter.write("</service>");
				} while (serviceCursor.moveToNext());
			}
			serviceCursor.close();
			streamWriter.write("</services>");
			postProgress(100);
			streamWriter.write("</carsmanager>");
			// Closing the writer flushes the text it still buffers; the finally block closes only
			// the raw stream under it.
			streamWriter.close();
			return true;
		} catch (IOException ex) {
		} finally {
			// Runs on every path; after the writer has already closed the stream, this second
			// close has no effect.
			closeQuietly(file);
		}
		return false;
	}

	/**
	 * Parses the backup file with BackupParser, takes the content provider operations it collected
	 * and applies them as one applyBatch call on the CarsManDataProvider authority. A missing
	 * file, or any parse, I/O or batch error, gives false; on success it notifies observers of all
	 * six tables the export reads, starts NotificationService and sends a widget update.
	 */
	private boolean importData() {
		postMessage(getContext().getResources().getString(R.string.importprepare));
		ensureDirectory(args.getString("fileDirectory"));
		File f = new File(args.getString("fileDirectory") + args.getString("fileName"));
		// A missing file skips straight to false without posting a message.
		if (f.exists()) {
			SAXParserFactory factory;
			try {
				factory = SAXParserFactory.newInstance();
				// BackupParser matches element names on localName, which only a namespace-aware
				// parser fills in
				factory.setNamespaceAware(true);
     			SAXParser parser = factory.newSAXParser();
     			XMLReader reader = parser.getXMLReader();
     			// Backups need no external entities
     			try {
     				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
     				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     			} catch (final SAXException e) {
     				e.printStackTrace();
     			}
     			BackupParser backupParser = new BackupParser(getContext(),
     					(HashMap)args.getSerializable("importObjects"));
     			reader.setContentHandler(backupParser);
     			FileInputStream fis = new FileInputStream(f);
     			InputSource inputSource = new InputSource(fis);
     			// The input stream is closed even when parsing throws, and the exception then
     			// reaches the outer catches.
     			try {
     				reader.parse(inputSource);
     			} finally {
     				fis.close();
     			}
     			postProgress(50);
     			ArrayList<ContentProviderOperation> operations = backupParser.getOperations();
     			// When the backup holds no service types, four defaults from the servicetypes
     			// array are added, so that array needs at least four entries. Each insert goes to
     			// index 0, so they end up ahead of every parsed operation in reverse order: ID 3
     			// first, ID 0 just before the parsed ones.
     			if (!backupParser.hasServiceTypes()) {
	     			String [] servicetypes = getContext().getResources().getStringArray(R.array.servicetypes);
	     			for (int i = 0; i < 4; i++) {
	     				ContentValues cv = new ContentValues();
	     				cv.put("ID", i);
	     				cv.put("NAME", servicetypes[i]);
	     				operations.add(0, ContentProviderOperation.newInsert(ServiceTypesTable.contentUri)
	     						.withValues(cv).build());
	     			}
     			}
     			
     			// Progress reaches 100 only after the batch succeeds; a batch failure is printed
     			// and the method falls through to false.
     			try {
					getContext().getContentResolver().applyBatch(CarsManDataProvider.AUTHORITY, operations);
					postProgress(100);
					getContext().getContentResolver().notifyChange(CarsTable.contentUri, null);
					getContext().getContentResolver().notifyChange(TypesTable.contentUri, null);
					getContext().getContentResolver().notifyChange(ServiceTypesTable.contentUri, null);
					getContext().getContentResolver().notifyChange(FuelsTable.contentUri, null);
					getContext().getContentResolver().notifyChange(ServicesTable.contentUri, null);
					getContext().getContentResolver().notifyChange(ReportSavesTable.contentUri, null);
					getContext().startService(new Intent(getContext(), NotificationService.class));
					Utils.sendWidgetUpdate(getContext());
					return true;
				} catch (final Exception e) {
					e.printStackTrace();
				}
     		} catch (final FileNotFoundException e) {
     			e.printStackTrace();
     		} catch (final IOException e) {
     			e.printStackTrace();
     		} catch (final ParserConfigurationException e) {
     			e.printStackTrace();
     		} catch (final SAXException e) {
     			e.printStackTrace();
     		}
		}
		return false;
	}

	/**
	 * Writes the filtered fillings or services report as semicolon-separated text, one header line
	 * and then one line per row. The IsFillingsReport Boolean chooses fillings, filtered with the
	 * Types table and given extra price, quantity and unit columns, or services, filtered with
	 * ServiceTypes. Returns true once the writer is closed; an IOException gives false.
	 */
	private boolean exportCsv() {
		postMessage(getContext().getResources().getString(R.string.exportprepare));
		FileOutputStream file = null;
		Cursor cursor = null;
		try {
			int counter = 0;
			boolean isFuelReport = (Boolean) ((HashMap)args.getSerializable("importObjects")).get("IsFillingsReport");
			ensureDirectory(args.getString("fileDirectory"));
			file = new FileOutputStream(args.getString("fileDirectory") +
					args.getString("fileName"));
			// Cp1251 is the Java name of the Windows Cyrillic code page; characters it cannot map
			// are written as replacement bytes.
			OutputStreamWriter streamWriter = new OutputStreamWriter(file, "Cp1251");
			String headerTitle = getContext().getString(R.string.car_made_model) + ";" + 
					getContext().getString(R.string.date) + ";" + 
					getContext().getString(R.string.odometr) + ";" + 
					getContext().getString(R.string.distanceunit) + ";";
			if (isFuelReport) {
				headerTitle += getContext().getString(R.string.fueltype) + ";" +
						getContext().getString(R.string.costbyliter) + ";" +
						getContext().getString(R.string.quantity) + ";" +
						getContext().getString(R.string.quantityunit) + ";" +
						getContext().getString(R.string.sum) + ";" + 
						getContext().getString(R.string.currensy) + ";" + 
						getContext().getString(R.string.comment);
			} else {
				headerTitle += getContext().getString(R.string.servicetype) + ";" + 
						getContext().getString(R.string.sum) + ";" + 
						getContext().getString(R.string.currensy) + ";" + 
						getContext().getString(R.string.comment);
			}
			// The header ends each field with ';', as every data line does, so the columns line
			// up: fillings have 11 fields and services 8.
			streamWriter.write(headerTitle + ";\n");
			// The filter's where clause is passed as the selection with no arguments, built
			// against the type table that matches the report.
			cursor = isFuelReport ?
					getContext().getContentResolver().query(FuelsTable.reportCsvUri, 
							null, ((Filter)args.getParcelable("filter")).buildWhereClause("Types"), null, null)
					: getContext().getContentResolver().query(ServicesTable.reportCsvUri, 
							null, ((Filter)args.getParcelable("filter")).buildWhereClause("ServiceTypes"), null, null);
			// -1 marks that no car has been written yet. The car name appears only on the first
			// row of each run of equal CAR_ID values, and later rows get an empty quoted field.
			// For ids 1, 1, 2 the output is car 1's row, a row with an empty name, two empty
			// lines, then car 2's row. The grouping holds only if the cursor returns a car's rows
			// together.
			int lastCarId = -1;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					counter++;
					postMessage(getContext().getResources().getString(R.string.loadfuels, counter));
					if (lastCarId != cursor.getInt(cursor.getColumnIndex("CAR_ID"))) {
						if (lastCarId != -1) {
							streamWriter.write("\n\n");
						}
						String carMadeAndModel = "\"" + Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("CAR"))) + "\";";
						streamWriter.write(carMadeAndModel);
					} else {
						streamWriter.write("\"\";");
					}
					lastCarId = cursor.getInt(cursor.getColumnIndex("CAR_ID"));
					streamWriter.write(Utils.formatDate(Utils.parseDayStart(cursor.getString(cursor.getColumnIndex("DATE")))) + ";");
					double distance = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));
					streamWriter.write(Utils.formatDecimalNoGrouping(distance) + ";");
					// DIST_PARAM is used directly as an index into distanceunitlistview, so it
					// must lie within that array.
					String metricUnit = "\"" + getContext().getResources().getStringArray(
							R.array.distanceunitlistview)[cursor.getInt(cursor.getColumnIndex("DIST_PARAM"))] + "\";";
					streamWriter.write(metricUnit);
					String fuelType = "\"" + Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("TYPE"))) + "\";";
					streamWriter.write(fuelType);
					double sum = cursor.getDouble(cursor.getColumnIndex("COST"));
					if (isFuelReport) {
						double sumperunit = cursor.getDouble(cursor.getColumnIndex("SUM_PER_UNIT"));
						double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY")); 
						// A stored price of -1 or 0 counts as absent and is derived from cost and
						// quantity: cost 50 over quantity 20 gives 2.5. With quantity 0 the price
						// becomes 0 instead of a double division that would yield Infinity or NaN.
						if (-1 == sumperunit || 0 == sumperunit) {
							if (0 != quantity) {
								sumperunit = sum / quantity;
							} else {
								sumperunit = 0;
							}
						}
						streamWriter.write(Utils.formatDecimalNoGrouping(sumperunit) + ";");
						streamWriter.write(Utils.formatDecimalNoGrouping(quantity) + ";");
						String quantityUnit = "\"" + getContext().getResources().getStringArray(
								R.array.quantityunitlistview)[cursor.getInt(cursor.getColumnIndex("QUANT_PARAM"))] + "\";";
						streamWriter.write(quantityUnit);
					}
					streamWriter.write(Utils.formatDecimalNoGrouping(sum) + ";");
					// The currency column always shows the current app setting, not a per-row
					// value.
					streamWriter.write("\"" + Utils.getCurrencyUnitViewName(getContext()) + "\";");
					String comment = "\"" + Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex("COMMENT"))) + "\";";
					streamWriter.write(comment);

					streamWriter.write("\n");
				} while (cursor.moveToNext());
			}
			cursor.close();
			streamWriter.close();
			return true;
		} catch (IOException ex) {
		} finally {
			// Covers the path where an exception skips the explicit closes; for the cursor and
			// stream those already closed, the second close repeats a close.
			closeQuietly(cursor);
			closeQuietly(file);
		}
		return false;
	}

	/**
	 * Closes a file or cursor also when reading or writing failed; a closed or missing one is left
	 * as it is.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Creates the directory and any missing parents. The result of mkdirs is not checked, so a
	 * directory that could not be created shows up later, when the file is opened.
	 */
	private void ensureDirectory(String directory) {
     	File df = new File(directory);
        if (!df.exists()) {
            df.mkdirs();
        }
	}

	/**
	 * Fetches the remote file named fileName, moves it over the local backup and imports it with
	 * all four import flags set. It returns false with a message if the account is not linked, the
	 * transfer fails or closing the side file fails. A failed rename returns false with no
	 * message, and a cancelled task skips the import and returns false.
	 */
	private boolean downloadFromDropbox() {
        FileOutputStream outputStream = null;
        postMessage(getContext().getString(R.string.saving));
        ensureDirectory(args.getString("fileDirectory"));
        File file = new File(args.getString("fileDirectory") + args.getString("fileName"));
        // The download goes to a side file that replaces the local backup only once it is
        // complete, so an unlinked account or a failed download leaves the backup as it was.
        File download = new File(file.getPath() + ".download");
        try {
            outputStream = new FileOutputStream(download);
            // A session is created from the saved preferences on each call, and linkage is checked
            // before any transfer starts.
            DropboxSession session = AuthPrefs.createSession(getContext());
            DropboxApi api = new DropboxApi(session);
            if (!api.getSession().isLinked()) {
                setMessage("Not linked to Dropbox account");
                return false;
            }
            api.downloadFile(args.getString("fileName"), null, outputStream, progressListener);
        } catch (DropboxException dropboxException) {
        	setMessage(dropboxException.getMessage());
			return false;
        } catch (FileNotFoundException fileNotFoundException) {
        	setMessage(fileNotFoundException.getMessage());
			return false;
        } finally {
            // The return inside finally makes a failed close yield false even when the download
            // itself succeeded.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                	setMessage(ioException.getMessage());
                    return false;
                }
            }
        }
        // File.renameTo can fail, for example when both paths are not on the same file system.
        if (!download.renameTo(file)) {
            return false;
        }
        // This map replaces the one from start, so importData restores the properties, fillings,
        // services and reportSaves sections whatever the caller passed.
        HashMap importObjects = new HashMap();
        importObjects.put("properties", true);
        importObjects.put("fillings", true);
        importObjects.put("services", true);
        importObjects.put("reportSaves", true);
        getArgs().putSerializable("importObjects", importObjects);
        boolean success = false;
        // A task cancelled before this point keeps the downloaded file in place but runs no
        // import.
        if (!isCancelled()) {
        	try {        		
        		// A download that can't be read or applied is a failed restore
        		success = importData();
        	} catch (Exception ex) {
                setMessage(ex.getMessage());
			}
        } 
        return success;
	}

	/**
	 * Writes a fresh XML backup with exportData and sends that file to Dropbox under the same
	 * fileName, resetting progress to 0 for the transfer. Each Dropbox error kind sets its own
	 * message, and the method returns true only if no exception was caught.
	 */
	private boolean uploadToDropbox() {
        boolean success = true;
        FileInputStream inputStream = null;

        try {
        	// A failed export uploads nothing, so the backup in the account is kept.
        	if (!exportData()) {
        		return false;
        	}
            postMessage(getContext().getString(R.string.upload));
        	postProgress(0);
            File file = new File(args.getString("fileDirectory") + args.getString("fileName"));
            inputStream = new FileInputStream(file);

            DropboxSession session = AuthPrefs.createSession(getContext());
            DropboxApi api = new DropboxApi(session);

            // finish is called only on a non-null upload; a null result still leaves success true.
            DropboxUpload upload = api.uploadFile(args.getString("fileName"), inputStream, file.length(), progressListener);
            if (upload != null) {
                upload.finish();
            }
        } catch (DropboxUnlinkedException e) {
            setMessage("This app wasn't authenticated properly.");
            success = false;
        } catch (DropboxFileSizeException e) {
            setMessage("This file is too big to upload");
            success = false;
        } catch (UploadCanceledException e) {
            setMessage("Upload canceled");
            success = false;
        } catch (DropboxServerException e) {
            // Every server error shows the server's user message.
            setMessage(e.body.userError);
            success = false;
        } catch (DropboxIOException e) {
            setMessage("Network error.  Try again.");
            success = false;
        } catch (DropboxParseException e) {
            setMessage("Dropbox error.  Try again.");
            success = false;
        } catch (DropboxException e) {
            setMessage("Unknown error.  Try again.");
            success = false;
        } catch (FileNotFoundException e) {
            setMessage(e.getMessage());
            success = false;
		} finally {
			// inputStream is still null when the export failed or the file could not be opened,
			// and closeQuietly skips it then.
			closeQuietly(inputStream);
		}
        return success;
	}
}
