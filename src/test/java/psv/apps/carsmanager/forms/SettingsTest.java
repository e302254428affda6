/*
 * Drives the settings drawer of a launched MainForm under Robolectric and checks what each row
 * shows and does: unit choices, database cleaning, licence-dependent rows, local backup and
 * restore, and the Dropbox account. Each test seeds the content provider through the shared row
 * helpers before launch, opens a row by its id and answers the dialog that appears. It then
 * compares screen texts, toasts, stored preferences and a text snapshot of every table. Rows are
 * found by id rather than by position, because which rows are listed depends on the licence.
 * Dialog clicks are followed by an idle step so that posted work has run before anything is
 * asserted.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.carsmanager.App.clickDialogButton;
import static psv.apps.carsmanager.App.clickMenuItem;
import static psv.apps.carsmanager.App.rightPane;
import static psv.apps.carsmanager.App.rowTexts;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertService;
import static psv.apps.carsmanager.Rows.insertType;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.CarsTable;
import unnamed.FuelsTable;
import unnamed.ReportSavesTable;
import unnamed.ServiceTypesTable;
import unnamed.ServicesTable;
import unnamed.TypesTable;

/**
 * The rows of the settings drawer: units, cleaning, info, backup and Dropbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context and its resolver are the same store the launched form reads, so rows
     * inserted here before launch are what the screens show.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * The cast fails if the fragment with id prefs_list_fragment is not a ListFragment.
     */
    private static ListView settings(MainForm form) {
        return ((ListFragment) form.getSupportFragmentManager().findFragmentById(R.id.prefs_list_fragment)).getListView();
    }

    /**
     * Walks the adapter from the last position down and returns the first position whose item id
     * matches; with duplicate ids that is the last such row.
     */
    private static int position(ListView list, long id) {
        for (int position = list.getAdapter().getCount() - 1; position >= 0; position--) {
            if (list.getAdapter().getItemId(position) == id) {
                return position;
            }
        }
        // An absent id fails the test at once instead of yielding a position that points at
        // another row.
        throw new AssertionError("No row " + id);
    }

    /**
     * The label and summary of the settings row with the id.
     */
    private static List<String> row(MainForm form, long id) {
        ListView list = settings(form);
        // Builds a fresh row view with no recycled view, so its texts reflect the adapter's
        // current state, such as a summary just changed by a dialog.
        List<String> texts = App.texts(list.getAdapter().getView(position(list, id), null, list));
        // A row view with fewer than two texts throws here.
        return texts.subList(0, 2);
    }

    private static void pick(MainForm form, int item) {
        // Clicks the item at that index of whichever dialog opened last, so call it only after the
        // row's dialog has appeared.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        App.idle(form);
    }

    /**
     * The rows of every table, as the app's lists and backup read them.
     */
    private String tables() {
        // One line per row in column=value form, so equal strings mean equal contents in the same
        // row order, and a table's presence can be checked with contains on one of its column
        // names.
        StringBuilder rows = new StringBuilder();
        Uri[] tables = {CarsTable.contentUri, TypesTable.contentUri, ServiceTypesTable.contentUri,
                FuelsTable.contentUri, ServicesTable.contentUri, ReportSavesTable.contentUri};
        for (Uri table : tables) {
            Cursor c = resolver.query(table, null, null, null, null);
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A backup writes a missing comment as an empty one
                    rows.append(c.getColumnName(i)).append('=').append(c.isNull(i) ? "" : c.getString(i)).append(' ');
                }
                rows.append('\n');
            }
            c.close();
        }
        return rows.toString();
    }

    /**
     * Seeds one car, one fuel type, two fuel fills, one service of service type 1 and one saved
     * report, and returns the car's id for callers that add more rows to it.
     */
    private long insertRecords() {
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        long a95 = insertType(resolver, "A95", 50);
        insertFuel(resolver, golf, a95, "2026-10-10 00:00:00", 1200, 30, 1500);
        insertFuel(resolver, golf, a95, "2026-11-10 00:00:00", 1600, 40, 2000);
        insertService(resolver, golf, 1, "2026-11-12 00:00:00", 1700, 300);
        ContentValues save = new ContentValues();
        save.put("NAME", "Mine");
        save.put("GROUPS", "Car:0:true,Month:1:false,Type:2:true");
        save.put("FIELDS", "sum");
        save.put("FILTERS", "Periods:[0];IsSelectByDates:false");
        resolver.insert(ReportSavesTable.contentUri, save);
        return golf;
    }

    @Test
    public void unitChoicesAreSavedShownAndFollowedByTheFigures() throws Exception {
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        insertFuel(resolver, golf, insertType(resolver, "A95", 50),
                Utils.formatDayStart(new Date()), 1600, 40, 2000);
        MainForm form = App.launch();
        App.openSettingsRow(form, 6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Currencies", shadowOf(dialog).getTitle());
        // Before any choice, the currency dialog has position 0 checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        pick(form, 2);
        // Picking position 2 both changes the row's summary and stores 2, so the list position is
        // the stored currency value.
        assertEquals(List.of("Currency", "Euro (EUR)"), row(form, 6));
        assertEquals(2, Utils.getDefaultCurrency(context));
        // Back closes the drawer so the main tab's currency label, which covers the fill dated
        // today, can be read.
        form.onBackPressed();
        App.idle(form);
        assertEquals("EUR", ((TextView) form.getCurrentFragment().getView().findViewById(R.id.allTotalCurrency)).getText());

        // The report's distance unit turns its runs into miles
        App.selectTab(form, 3);
        // The three report unit rows 17, 16 and 15 are set in turn on the report tab, each pick
        // applied before the next row is clicked.
        App.openSettingsRow(form, 17);
        pick(form, 1);
        App.clickRowWithId(form, settings(form), 16);
        pick(form, 1);
        App.clickRowWithId(form, settings(form), 15);
        pick(form, 3);
        assertEquals(List.of("Distance in reports", "mi"), row(form, 17));
        assertEquals(List.of("Quantity in reports", "US gallons"), row(form, 16));
        assertEquals(List.of("Consumption in reports", "Miles per unit"), row(form, 15));
        // Texts 4 to 7 of the report list hold the car name and three figures; the 2,000 figure
        // comes through unconverted by the unit choices.
        ListView report = (ListView) form.getCurrentFragment().getView().findViewById(R.id.reportListView);
        // 1,000 km to 1,600 km is 372.82 mi; 40 L is 10.57 US gallons
        assertEquals(List.of("VW Golf", "372.82", "2,000", "10.57"), rowTexts(report).subList(4, 8));
    }

    @Test
    public void cleaningEmptiesTheTickedTablesOnly() throws Exception {
        long golf = insertRecords();
        insertFuel(resolver, golf, 1, Utils.formatDayStart(new Date()), 1800, 10, 500);
        insertService(resolver, golf, 1, Utils.formatDayStart(new Date()), 1800, 200);
        MainForm form = App.launch();
        // 700 equals the 500 fill plus the 200 service dated today, so the 1500 and 2000 fills and
        // the 300 service from insertRecords are not in this total.
        assertEquals("700", total(form));
        App.openSettingsRow(form, 11);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clean the database", shadowOf(dialog).getTitle());
        // Ticking items 0 and 2 empties the fuels and saved-report tables, as the missing QUANTITY
        // and GROUPS columns show, while the cars and services stay.
        pick(form, 0);
        pick(form, 2);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        String rows = tables();
        assertFalse(rows.contains("QUANTITY="));
        assertFalse(rows.contains("GROUPS="));
        assertTrue(rows.contains("MADE=VW"));
        assertTrue(rows.contains("SERVICE_TYPE=1"));

        // The main tab follows each cleaning without a restart
        form.onBackPressed();
        App.idle(form);
        // Only the 200 service is left in the total once the fuel rows are gone.
        assertEquals("200", total(form));
        App.openSettingsRow(form, 11);
        // Ticking item 1 empties what is left of the total, taking it from 200 to 0.
        pick(form, 1);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        form.onBackPressed();
        App.idle(form);
        assertEquals("0", total(form));
    }

    private static String total(MainForm form) {
        return ((TextView) form.getCurrentFragment().getView().findViewById(R.id.allTotalSum)).getText().toString();
    }

    @Test
    public void withoutTheLicenceTheBuyRowShowsAndLockedRowsAreGrey() throws Exception {
        MainForm form = App.launch();
        // Without the licence, the buy row 14 is listed and opens the store page through a view
        // intent.
        assertEquals(List.of("Buy the ad-free version", "All features, no ads"), row(form, 14));
        App.openSettingsRow(form, 14);
        Intent store = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=psv.apps.carsmanadsfree", store.getDataString());

        ListView list = settings(form);
        // Rows 9, 10 and 13 stay listed but disabled, with the licence summary in place of their
        // own and a grey label.
        for (long locked : new long[]{9, 10, 13}) {
            assertFalse(list.getAdapter().isEnabled(position(list, locked)));
            assertEquals("Needs the ad-free version", row(form, locked).get(1));
            TextView label = (TextView) list.getAdapter().getView(position(list, locked), null, list).findViewById(R.id.preferenceLabel);
            assertEquals(context.getResources().getColor(R.color.lightgrey), label.getCurrentTextColor());
        }

        App.clickRowWithId(form, list, 18);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT
        // extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("carsmanager@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The info row 18 starts with the version line, without the Full suffix the licensed test
        // expects.
        assertTrue(row(form, 18).get(1).startsWith("Version 1.0\n"));
    }

    @Test
    public void withTheLicenceTheVersionIsFullAndLockedRowsOpen() throws Exception {
        App.installAdFree();
        MainForm form = App.launch();
        assertTrue(row(form, 18).get(1).startsWith("Version 1.0 Full\n"));
        ListView list = settings(form);
        assertEquals(List.of("Dropbox", "Back up to Dropbox and restore from it"), row(form, 9));
        assertTrue(list.getAdapter().isEnabled(position(list, 10)));
        // Every position is checked, since the buy row must be gone from the list, not merely
        // disabled.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(list.getAdapter().getItemId(i) != 14);
        }
    }

    @Test
    public void backupRoundTripGivesBackTheRecordsAndSettings() throws Exception {
        insertRecords();
        // Non-default currency and consumption values are stored before the snapshot, so the
        // import must bring back preferences as well as rows.
        Utils.setDefaultCurrency(context, 2);
        Utils.setDefaultConsReport(context, 3);
        String before = tables();
        MainForm form = App.launch();
        App.openSettingsRow(form, 8);
        // Import is tried before any export, so there is no backup file to read.
        form.findViewById(R.id.ImportButton).performClick();
        App.idle(form);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        // No backup yet: the import fails and changes nothing
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(before, tables());

        form.findViewById(R.id.ExportButton).performClick();
        App.idle(form);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The export writes under CarsManager/backup on external storage, which the later import
        // reads.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CarsManager/backup/CarsManager.backup").isFile());

        // Between export and import, one fuel is deleted, car 1 is renamed and every preference is
        // cleared, so an equal snapshot and the restored settings show the import put back all
        // three.
        resolver.delete(FuelsTable.contentUri, "ID=1", null);
        resolver.update(ContentUris.withAppendedId(CarsTable.contentUri, 1), contentValues("MODEL", "Polo"), null, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        form.findViewById(R.id.ImportButton).performClick();
        App.idle(form);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(before, tables());
        assertEquals(2, Utils.getDefaultCurrency(context));
        assertEquals(3, Utils.getDefaultConsReport(context));
    }

    private static ContentValues contentValues(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    @Test
    public void importRestoresOnlyTheTickedSections() throws Exception {
        insertRecords();
        MainForm form = App.launch();
        App.openSettingsRow(form, 8);
        form.findViewById(R.id.ExportButton).performClick();
        App.idle(form);
        // The currency is changed after the export, so a restore of the properties would set it
        // back to the exported value.
        Utils.setDefaultCurrency(context, 1);
        ((CheckBox) form.findViewById(R.id.FuelsCheckBox)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.PropertiesCheckBox)).setChecked(false);
        // With Fuels unticked, the fuel rows are gone after the import rather than kept, so the
        // import clears the data and restores only the ticked sections; with Properties unticked,
        // the currency stays 1.
        form.findViewById(R.id.ImportButton).performClick();
        App.idle(form);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        String rows = tables();
        assertFalse(rows.contains("QUANTITY="));
        assertTrue(rows.contains("MADE=VW"));
        assertTrue(rows.contains("SERVICE_TYPE=1"));
        assertTrue(rows.contains("NAME=Mine"));
        assertEquals(1, Utils.getDefaultCurrency(context));
    }

    @Test
    public void dropboxLinksBacksUpRestoresAndUnlinks() throws Exception {
        App.installAdFree();
        insertRecords();
        String before = tables();
        // An ActivityController is kept so the form can be paused and resumed around the sign-in
        // screen.
        ActivityController<MainForm> controller = Robolectric.buildActivity(MainForm.class, App.launcherIntent()).setup();
        MainForm form = controller.get();
        App.idle(form);
        App.openSettingsRow(form, 9);
        ListView status = ((ListFragment) rightPane(form)).getListView();
        assertEquals(List.of("Dropbox account", "Not linked, tap to link", ""), rowTexts(status));

        // Signing in opens its screen; back from it the account is linked
        App.tap(form, status, 0);
        Intent signIn = shadowOf(form).getNextStartedActivity();
        // The sign-in screen finishes as soon as it starts; after the form's resume and an idle
        // step the status row reads Linked.
        controller.pause();
        assertTrue(App.start(signIn).isFinishing());
        controller.resume();
        App.idle(form);
        assertEquals(List.of("Dropbox account", "Linked", ""), rowTexts(status));

        // A download that fails leaves the local backup as it was
        File local = new File(Environment.getExternalStorageDirectory(), "CarsManager/backup/CarsManager.backup");
        // A known local backup is written first, so a failed download can be shown to leave it
        // byte for byte.
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "<carsmanager/>".getBytes("UTF-8"));
        clickMenuItem(form, R.string.importfile);
        // The account folder holds no backup yet, so the download reports not found and the local
        // file keeps its content.
        assertEquals("Error\nFile not found: /CarsManager.backup", ShadowToast.getTextOfLatestToast());
        assertEquals("<carsmanager/>", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        clickMenuItem(form, R.string.exportfile);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dropbox/Apps/CarsManager/CarsManager.backup").isFile());

        // Services are deleted after the upload, so a matching snapshot after the import shows
        // that they came back from the account copy.
        resolver.delete(ServicesTable.contentUri, null, null);
        clickMenuItem(form, R.string.importfile);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(before, tables());

        // A backup that can't be read restores nothing, and says so
        File uploaded = new File(Environment.getExternalStorageDirectory(), "Dropbox/Apps/CarsManager/CarsManager.backup");
        // The uploaded backup is cut off mid-element, so reading it fails; the tables must still
        // equal the snapshot.
        Files.write(uploaded.toPath(), "<carsmanager><dictionaries><cars><car><id>".getBytes("UTF-8"));
        clickMenuItem(form, R.string.importfile);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(before, tables());

        // Tapping the status row while linked unlinks the account, resetting the row and removing
        // ACCESS_KEY from the prefs file.
        App.tap(form, status, 0);
        assertEquals(List.of("Dropbox account", "Not linked, tap to link", ""), rowTexts(status));
        assertNull(form.getSharedPreferences("prefs", 0).getString("ACCESS_KEY", null));
    }
}
