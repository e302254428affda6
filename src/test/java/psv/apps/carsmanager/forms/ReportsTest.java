/*
 * Tests the report tab under Robolectric: insertRecords seeds two cars with fill-ups and services,
 * openReports launches the form on tab 3, and assertions read the report list's texts as rows of
 * dimension, run, sum and quantity. Menu items open side panes for dimensions, fields and filters
 * whose Save rebuilds the report, and a save button stores the settings in the report saves table.
 * The helpers look views up in the current fragment or right pane, so they hold only while that
 * tab or pane is showing.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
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
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.ReportSavesTable;

/**
 * The report tab, its panes, the saved report settings and the CSV export.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Set by insertRecords and used by tests that add rows afterwards.
     */
    private long golf;
    private long rio;

    /**
     * Golf, starting at 1,000 km, gets A95 fill-ups at 1,200, 1,600 and 2,000 km costing 1,500,
     * 2,000 and 1,750 for 30, 40 and 35 L, plus a 300 service; Rio, starting at 0, gets Diesel
     * ones at 300 and 700 km and a 150 service. Without the licence the services drop out of the
     * report.
     */
    private void insertRecords(boolean licensed) {
        if (licensed) {
            App.installAdFree();
        }
        golf = insertCar(resolver, "VW", "Golf", 1000);
        rio = insertCar(resolver, "Kia", "Rio", 0);
        long a95 = insertType(resolver, "A95", 50);
        long diesel = insertType(resolver, "Diesel", 45);
        insertFuel(resolver, golf, a95, "2026-10-10 00:00:00", 1200, 30, 1500);
        insertFuel(resolver, golf, a95, "2026-11-10 00:00:00", 1600, 40, 2000);
        insertFuel(resolver, golf, a95, "2026-11-25 00:00:00", 2000, 35, 1750);
        insertFuel(resolver, rio, diesel, "2026-11-05 00:00:00", 300, 20, 900);
        insertFuel(resolver, rio, diesel, "2026-11-28 00:00:00", 700, 25, 1125);
        insertService(resolver, golf, 1, "2026-11-12 00:00:00", 1700, 300);
        insertService(resolver, rio, 0, "2026-10-02 00:00:00", 100, 150);
    }

    private static MainForm openReports() throws Exception {
        MainForm form = App.launch();
        App.selectTab(form, 3);
        return form;
    }

    private static ListView report(MainForm form) {
        // Found through the current fragment's view, so tab 3 must be showing.
        return (ListView) form.getCurrentFragment().getView().findViewById(R.id.reportListView);
    }

    private static IcsSpinner saves(MainForm form) {
        return (IcsSpinner) form.getCurrentFragment().getView().findViewById(R.id.ReportSaveSpinner);
    }

    private static ListView pane(MainForm form) {
        // The cast holds only while the right pane is a list fragment.
        return ((ListFragment) rightPane(form)).getListView();
    }

    private static void pickInDialog(MainForm form, int... items) {
        // Clicks the given item indexes of the latest dialog in order, then runs pending work so
        // their effects show.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        App.idle(form);
    }

    private static void pickDate(MainForm form, int field, int year, int month, int day) {
        // Months are zero-based, as in DatePickerDialog.updateDate, so month 9 is October.
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Drags the row at the position by its handle, up by the given number of rows.
     */
    private static void dragUp(MainForm form, ListView list, int position, int rows) {
        View handle = list.getChildAt(position).findViewById(R.id.dragicon);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // Coordinates are made relative to the list, since the events go to its
        // dispatchTouchEvent, and aim at the handle's centre.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // The target lies the given number of row heights higher; with rows 1 the row moves one
        // slot up.
        float to = y - rows * list.getChildAt(position).getHeight();
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves in equal steps, 50 ms apart, bring the pointer to the target, and the up at
        // 250 ms ends there.
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, x,
                    y + (to - y) * step / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, to, 0));
        App.idle(form);
    }

    @Test
    public void reportTabShowsTheGroupTreeAndRefreshesWhenDataChanges() throws Exception {
        insertRecords(true);
        // Runs start from the last fill-up before each period: Golf's November is 2,000 − 1,200 =
        // 800, October 1,200 − 1,000 = 200; consumption is litres per 100 km, 75 / 800 × 100 =
        // 9.38, Rio 45 / 700 × 100 = 6.43. Golf's sum is 1,500 + 2,000 + 1,750 + 300 = 5,550; its
        // quantity 105 counts fuel only.
        MainForm form = openReports();
        // Per car, month and type: run (or consumption for a type), sum and quantity (services: their count)
        assertEquals(List.of("Dimensions", "Run", "Sum", "Quantity",
                "VW Golf", "1,000", "5,550", "105",
                "November 2026", "800", "4,050", "75", "A95", "9.38", "3,750", "75", "Repair", "", "300", "1",
                "October 2026", "200", "1,500", "30", "A95", "15", "1,500", "30",
                "Kia Rio", "700", "2,175", "45",
                "November 2026", "700", "2,025", "45", "Diesel", "6.43", "2,025", "45",
                "October 2026", "", "150", "1", "Maintenance", "", "150", "1",
                "Total", "", "7,725", "150"), rowTexts(report(form)));

        // The new service shows after idling alone: 7,725 + 50 = 7,775, with the total row at
        // texts 48 to 51.
        insertService(resolver, rio, 0, "2026-10-03 00:00:00", 110, 50);
        App.idle(form);
        assertEquals(List.of("Total", "", "7,775", "150"), rowTexts(report(form)).subList(48, 52));

        // A fill-up saved through its form shows in the open report
        App.selectTab(form, 1);
        clickMenuItem(form, R.string.newfuel);
        // Saved from the fill-ups tab, 10 L for 500 raise the totals to 8,275 and 160.
        App.type(form, R.id.DistanceTextBox, "2100");
        App.type(form, R.id.QuantityTextBox, "10");
        App.type(form, R.id.CostPerUnitTextBox, "50");
        App.type(form, R.id.CostTextBox, "500");
        clickMenuItem(form, R.string.save);
        App.selectTab(form, 3);
        List<String> rows = rowTexts(report(form));
        assertEquals(List.of("Total", "", "8,275", "160"), rows.subList(rows.size() - 4, rows.size()));
    }

    @Test
    public void consumptionIsInTheUnitsOfItsChoice() throws Exception {
        insertRecords(true);
        // Miles per unit, the report in km and litres: 800 km is 497.1 mi, 200 km 124.27 mi
        Utils.setDefaultConsReport(context, 3);
        MainForm form = openReports();
        List<String> rows = rowTexts(report(form));
        // Texts 12 and 24 are the A95 rows under Golf's November and October, 13 and 25 their
        // consumption.
        assertEquals(List.of("A95", "6.63", "A95", "4.14"),
                List.of(rows.get(12), rows.get(13), rows.get(24), rows.get(25)));

        // Per 100 km, the report in miles and US gallons: 75 L is 19.81 gal, 30 L 7.93 gal
        Utils.setDefaultConsReport(context, 0);
        // Per 100 km keeps km as the distance: 19.81 / 800 × 100 = 2.48 and 7.93 / 200 × 100 =
        // 3.96.
        Utils.setDefaultDistanceReport(context, 1);
        Utils.setDefaultQuantReport(context, 1);
        // The open form is refreshed and idled so the report is rebuilt with the new settings.
        form.refreshContent();
        App.idle(form);
        rows = rowTexts(report(form));
        assertEquals(List.of("A95", "2.48", "A95", "3.96"),
                List.of(rows.get(12), rows.get(13), rows.get(24), rows.get(25)));
    }

    @Test
    public void monthRunsStartBeforeTheMonthAndKeepToTheirFuelType() throws Exception {
        long car = insertCar(resolver, "VW", "Golf", 1000);
        long a95 = insertType(resolver, "A95", 50);
        long lpg = insertType(resolver, "LPG", 25);
        insertFuel(resolver, car, a95, "2026-11-20 00:00:00", 1200, 30, 1500);
        insertFuel(resolver, car, lpg, "2026-11-25 00:00:00", 1300, 40, 1000);
        // Dates from older backups carry the time of day
        insertFuel(resolver, car, a95, "2026-12-15 18:00:00", 1800, 30, 1500);
        // The December rows are inserted out of date order.
        insertFuel(resolver, car, lpg, "2026-12-10 00:00:00", 1700, 40, 1000);
        insertFuel(resolver, car, a95, "2026-12-01 08:00:00", 1500, 30, 1500);
        List<String> rows = rowTexts(report(openReports()));
        // December: A95 ran 1,200 to 1,800 km on 60 L, LPG 1,300 to 1,700 km on 40 L
        int december = rows.indexOf("December 2026");
        // Both types come to 10 per 100 km: 60 / 600 × 100 and 40 / 400 × 100; december + 4 skips
        // the month row's run, sum and quantity.
        assertEquals(List.of("LPG", "10", "1,000", "40", "A95", "10", "3,000", "60"),
                rows.subList(december + 4, december + 12));
    }

    @Test
    public void withoutTheLicenceTheReportLeavesServicesOut() throws Exception {
        insertRecords(false);
        MainForm form = openReports();
        List<String> rows = rowTexts(report(form));
        // Leaving out the 300 and 150 services gives 7,725 − 450 = 7,275; quantity stays 150 as it
        // counts fuel.
        assertEquals(List.of("Total", "", "7,275", "150"), rows.subList(rows.size() - 4, rows.size()));
    }

    @Test
    public void dimensionsReorderAndToggleTheGroups() throws Exception {
        insertRecords(true);
        MainForm form = openReports();
        clickMenuItem(form, R.string.dimensions);
        assertEquals(List.of("Cars", "", "Months", "", "Fuel and service types", ""), App.texts(pane(form)));
        // Dragging Months up one row puts it first; the tap on row 2 unticks Fuel and service
        // types, as the checkbox check shows.
        dragUp(form, pane(form), 1, 1);
        App.tap(form, pane(form), 2);
        assertEquals(List.of("Months", "", "Cars", "", "Fuel and service types", ""), App.texts(pane(form)));
        assertEquals(false, ((CheckBox) pane(form).getChildAt(2).findViewById(R.id.IsCkeckedGroup)).isChecked());
        clickMenuItem(form, R.string.save);
        // Month then car, no type level: November's run is 800 + 700 = 1,500 and its sum 4,050 +
        // 2,025 = 6,075; here quantities include service counts, Golf 75 + 1 = 76.
        assertEquals(List.of("Dimensions", "Run", "Sum", "Quantity",
                "November 2026", "1,500", "6,075", "121", "VW Golf", "800", "4,050", "76", "Kia Rio", "700", "2,025", "45",
                "October 2026", "200", "1,650", "30", "VW Golf", "200", "1,500", "30", "Kia Rio", "", "150", "1",
                "Total", "", "7,725", "151"), rowTexts(report(form)));

        // Cancel leaves the report as it was
        clickMenuItem(form, R.string.dimensions);
        // The tap changes a group in the pane, but after Cancel the order is still month then car:
        // November at text 4, Golf at 8.
        App.tap(form, pane(form), 1);
        clickMenuItem(form, R.string.cancel);
        assertEquals("November 2026", rowTexts(report(form)).get(4));
        assertEquals("VW Golf", rowTexts(report(form)).get(8));
    }

    @Test
    public void fieldsAndFiltersNarrowTheReport() throws Exception {
        insertRecords(true);
        MainForm form = openReports();
        clickMenuItem(form, R.string.fields);
        ((CheckBox) form.findViewById(R.id.repQuantityCheckBox)).setChecked(false);
        clickMenuItem(form, R.string.save);
        // Unticking quantity hides its header in the first child and its field in the data rows.
        assertEquals(View.GONE, report(form).getChildAt(0).findViewById(R.id.repQuantityHeader).getVisibility());
        assertEquals(View.GONE, report(form).getChildAt(1).findViewById(R.id.repQuantityField).getVisibility());

        clickMenuItem(form, R.string.filters);
        form.findViewById(R.id.SelCarBut).performClick();
        App.idle(form);
        assertEquals("Cars", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // After item 0 is clicked in the Cars dialog, only Kia Rio remains in the result below.
        pickInDialog(form, 0);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        // Without fuel types only the services stay
        ((CheckBox) form.findViewById(R.id.fuelTypesFilterCheckbox)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.SelDateCheckBox)).setChecked(true);
        // The range covers all of October 2026, where Rio's only record besides fuel is its 150
        // Maintenance.
        pickDate(form, R.id.StartDateTextBox, 2026, 9, 1);
        pickDate(form, R.id.FinishDateTextBox, 2026, 9, 31);
        clickMenuItem(form, R.string.save);
        assertEquals(List.of("Dimensions", "Run", "Sum", "Quantity",
                "Kia Rio", "", "150", "1", "October 2026", "", "150", "1", "Maintenance", "", "150", "1",
                "Total", "", "150", "1"), rowTexts(report(form)));
    }

    @Test
    public void reportSettingsAreSavedPickedRenamedAndDeleted() throws Exception {
        insertRecords(true);
        MainForm form = openReports();
        form.getCurrentFragment().getView().findViewById(R.id.saveReportButton).performClick();
        App.idle(form);
        App.typeInDialog("By car");
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        clickMenuItem(form, R.string.dimensions);
        // Tapping row 0 unticks Cars, later stored as Car:0:false.
        App.tap(form, pane(form), 0);
        clickMenuItem(form, R.string.save);
        form.getCurrentFragment().getView().findViewById(R.id.saveReportButton).performClick();
        App.idle(form);
        // With a save already made, the button offers to rewrite it or create another; item 1
        // creates one.
        assertEquals("[Rewrite \"By car\", Create new]",
                Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()));
        pickInDialog(form, 1);
        App.typeInDialog("Al's months");
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("November 2026", rowTexts(report(form)).get(4));

        // Picking a saved setting loads its groups
        saves(form).setSelection(1);
        App.idle(form);
        // Position 1 is By car; picking it brings back the car level, Golf at text 4.
        assertEquals("By car", App.texts(saves(form).getSelectedView()).get(0));
        assertEquals("VW Golf", rowTexts(report(form)).get(4));

        form.getCurrentFragment().getView().findViewById(R.id.ReportSaveListButton).performClick();
        App.idle(form);
        assertEquals(List.of("Al's months", "By car"), rowTexts(pane(form)));
        App.tap(form, pane(form), 0);
        // The two row actions and their dialogs leave a single save, named Al's months 2.
        App.actOnRow(form, pane(form), 0, 531);
        App.typeInDialog("Al's months 2");
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        App.actOnRow(form, pane(form), 1, 532);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Al's months 2"), rowTexts(pane(form)));
        Cursor saved = resolver.query(ReportSavesTable.contentUri, null, null, null, null);
        saved.moveToFirst();
        // GROUPS keeps each dimension as name:position:enabled, comma-separated; the one save left
        // has ISDEFAULT 1.
        assertEquals("Car:0:false,Month:1:true,Type:2:true", saved.getString(saved.getColumnIndex("GROUPS")));
        assertEquals(1, saved.getInt(saved.getColumnIndex("ISDEFAULT")));
        saved.close();
    }

    @Test
    public void exportToExcelWritesTheChosenRecords() throws Exception {
        insertRecords(true);
        MainForm form = App.launch();
        // Settings row 10 opens the export pane; rows 2 and 0 each lead to a dialog where item 1
        // is picked, and the two generates leave two files.
        App.openSettingsRow(form, 10);
        App.tap(form, pane(form), 2);
        pickInDialog(form, 1);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        clickMenuItem(form, R.string.generate);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        App.tap(form, pane(form), 0);
        pickInDialog(form, 1);
        clickMenuItem(form, R.string.generate);

        File[] files = new File(Environment.getExternalStorageDirectory(), "CarsManager/export").listFiles();
        // listFiles has no set order, so sorting by name puts the fill-up file before the service
        // file.
        Arrays.sort(files);
        assertEquals(2, files.length);
        // Semicolon-separated with a trailing semicolon; text is quoted, numbers and dates are
        // not, the car name appears only on its first row, and rows run newest first.
        assertEquals("Car;Date;Odometer;Distance unit;Fuel type;Price per unit;Quantity;Quantity unit;Sum;Currency;Comment;\n"
                + "\"VW Golf\";Nov 25, 2026;2000;\"km\";\"A95\";50;35;\"L\";1750;\"RUB\";\"\";\n"
                + "\"\";Nov 10, 2026;1600;\"km\";\"A95\";50;40;\"L\";2000;\"RUB\";\"\";\n"
                + "\"\";Oct 10, 2026;1200;\"km\";\"A95\";50;30;\"L\";1500;\"RUB\";\"\";\n",
                new String(Files.readAllBytes(files[0].toPath()), "Cp1251"));
        // The service file has no price or quantity columns, only the service type.
        assertEquals("Car;Date;Odometer;Distance unit;Service type;Sum;Currency;Comment;\n"
                + "\"VW Golf\";Nov 12, 2026;1700;\"km\";\"Repair\";300;\"RUB\";\"\";\n",
                new String(Files.readAllBytes(files[1].toPath()), "Cp1251"));
        assertTrue(files[0].getName().startsWith("CarsManagerReport-"));
    }
}
