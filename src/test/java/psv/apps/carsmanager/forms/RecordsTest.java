/*
 * Drives the main form under Robolectric for fill-ups and services. Each test seeds rows through
 * the Rows insert helpers on the shared resolver, launches the form and switches tabs with page.
 * It then works the right-hand drawer form through menu clicks and typing. Assertions read field
 * texts, the latest toast, the list's row texts and finally the number of rows left in the
 * provider.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static psv.apps.carsmanager.App.clickActionItem;
import static psv.apps.carsmanager.App.clickDialogButton;
import static psv.apps.carsmanager.App.clickMenuItem;
import static psv.apps.carsmanager.App.longPress;
import static psv.apps.carsmanager.App.type;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertService;
import static psv.apps.carsmanager.Rows.insertServiceType;
import static psv.apps.carsmanager.Rows.insertType;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.Rows;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.CarsTable;
import unnamed.FuelsTable;
import unnamed.ServicesTable;
import unnamed.TypesTable;

/**
 * Fill-ups and services: their forms, month-grouped lists, edits and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The application's resolver reaches the provider the form reads, so rows inserted here show
     * in the form and rows it deletes can be counted here.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static String text(MainForm form, int id) {
        // Serves any TextView subclass, EditText included; an id with no view, or with a view that
        // is not a TextView, throws instead of returning text.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Types into the field as a user does, with the field focused.
     */
    private static void typeFocused(MainForm form, int id, String text) {
        EditText field = (EditText) form.findViewById(id);
        // Focus goes first so the box is focused when its text changes; the fill-up test relies on
        // the form then working out the other figures from this box, as quantity 40 at price 50
        // gives cost 2000.
        field.requestFocus();
        field.setText(text);
    }

    private static ListView page(MainForm form, int tab) {
        // The tab is selected before the fragment is read, and the cast assumes that tab shows a
        // ListFragment; tab 1 holds fill-ups and tab 2 services.
        App.selectTab(form, tab);
        return ((ListFragment) form.getCurrentFragment()).getListView();
    }

    @Test
    public void fillUpsAreAddedListedByMonthEditedAndDeleted() throws Exception {
        // The third argument matches the car's start odometer as the list shows it: the first
        // fill-up at 1,500 is listed with a run of (+500).
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        insertCar(resolver, "Kia", "Rio", 0);
        insertType(resolver, "A92", 45);
        long a95 = insertType(resolver, "A95", 50);
        // Marking Golf and A95 as defaults makes the new fill-up form start on them, hence A95's
        // price of 50 in the price box.
        resolver.update(ContentUris.withAppendedId(CarsTable.setDefaultUri, golf), null, null, null);
        resolver.update(ContentUris.withAppendedId(TypesTable.setDefaultUri, a95), null, null, null);
        // The fill-ups at 1,500 and 2,000 km bound the odometer of a fill-up dated between them,
        // which gives the range shown and the save errors below.
        insertFuel(resolver, golf, a95, "2026-11-01 00:00:00", 1500, 30, 1500);
        insertFuel(resolver, golf, a95, "2026-12-20 00:00:00", 2000, 30, 1500);

        MainForm form = App.launch();
        ListView list = page(form, 1);
        clickMenuItem(form, R.string.newfuel);
        assertTrue(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(Utils.formatDate(new Date()), text(form, R.id.DateTextBox));
        assertEquals("50", text(form, R.id.CostPerUnitTextBox));
        // Between the fill-ups before and after the date
        assertEquals("(1,500 - 2,000)", text(form, R.id.MinDistanceField));

        typeFocused(form, R.id.QuantityTextBox, "40");
        assertEquals("2000", text(form, R.id.CostTextBox));
        typeFocused(form, R.id.CostTextBox, "1000");
        assertEquals("20", text(form, R.id.QuantityTextBox));
        // With the price focused, the cost is recomputed from the quantity kept at 20: 20 × 40 =
        // 800.
        typeFocused(form, R.id.CostPerUnitTextBox, "40");
        assertEquals("800", text(form, R.id.CostTextBox));
        // A lone point in either box clears the figure worked out from it
        typeFocused(form, R.id.CostPerUnitTextBox, ".");
        // Cost 1000 over a price of "." can't be divided out, so the quantity is emptied rather
        // than left stale.
        typeFocused(form, R.id.CostTextBox, "1000");
        assertEquals("", text(form, R.id.QuantityTextBox));
        typeFocused(form, R.id.QuantityTextBox, "20");
        assertEquals("", text(form, R.id.CostTextBox));
        typeFocused(form, R.id.QuantityTextBox, ".");
        typeFocused(form, R.id.CostPerUnitTextBox, "40");
        assertEquals("", text(form, R.id.CostTextBox));
        typeFocused(form, R.id.QuantityTextBox, "20");
        assertEquals("800", text(form, R.id.CostTextBox));

        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.DistanceTextBox, ".");
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        // 2,100 is past the next fill-up at 2,000 and 1,400 below the previous one at 1,500; only
        // 1,700, between them, saves and closes the drawer.
        type(form, R.id.DistanceTextBox, "2100");
        clickMenuItem(form, R.string.save);
        assertEquals("The odometer must be less than 2,000", ShadowToast.getTextOfLatestToast());
        type(form, R.id.DistanceTextBox, "1400");
        clickMenuItem(form, R.string.save);
        assertEquals("The odometer must be more than 1,500", ShadowToast.getTextOfLatestToast());
        type(form, R.id.DistanceTextBox, "1700");
        clickMenuItem(form, R.string.save);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Rows run newest first under month headers: day, month, year, car, type, odometer, unit,
        // run since the fill-up before, sum, currency, quantity and unit; runs trace as 2,000 −
        // 1,700 = 300, 1,700 − 1,500 = 200 and 1,500 − 1,000 = 500.
        assertEquals(List.of("December 2026", "20", "December", "2026", "VW Golf", "A95", "2,000", "km", "(+300)",
                "1,500", "RUB", "30", "L", today, "December", "2026", "VW Golf", "A95", "1,700", "km", "(+200)",
                "800", "RUB", "20", "L", "November 2026", "1", "November", "2026", "VW Golf", "A95", "1,500", "km",
                "(+500)", "1,500", "RUB", "30", "L"), App.rowTexts(list));

        // A tap opens the fill-up in its form
        App.tap(form, list, 2);
        // Position 2 is the new fill-up: child 0 is the December header and child 1 the earlier
        // December row.
        assertEquals("1700", text(form, R.id.DistanceTextBox));
        assertEquals("40", text(form, R.id.CostPerUnitTextBox));
        typeFocused(form, R.id.QuantityTextBox, "25");
        clickMenuItem(form, R.string.save);
        // Quantity 25 at the saved price 40 makes 1,000, text 8 of the row after day, month, year,
        // car, type, odometer, unit and run.
        assertEquals("1,000", App.texts(list.getChildAt(2)).get(8));

        // Delete waits for a ticked row, then deletes just that one
        longPress(form, list, 2);
        // The long press only starts the action mode; Delete stays disabled until the tap on row 2
        // ticks it.
        assertFalse(form.getActionMode().getMenu().findItem(R.string.delete).isEnabled());
        App.tap(form, list, 2);
        clickActionItem(form, R.string.delete);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        // The remaining December row fills texts 1 to 12, so November's header at 13 shows only
        // the new fill-up went.
        assertEquals(List.of("December 2026", "November 2026"), List.of(App.rowTexts(list).get(0), App.rowTexts(list).get(13)));
        assertEquals(4, list.getAdapter().getCount());

        // The delete waits for the dialog to close, and is done also when the screen turns meanwhile
        App.actOnRow(form, list, 1, R.string.delete);
        // Row 1 is the remaining December fill-up, so the single row counted afterwards is
        // November's.
        App.clickDialogButtonAndTurn(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Rows.count(resolver, FuelsTable.contentUri));
    }

    @Test
    public void servicesAreAddedListedEditedAndDeleted() throws Exception {
        // Golf starts at 1000 km, which is why 900 is refused below; service type 1 shows as
        // Repair in the list.
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        insertService(resolver, golf, 1, "2026-10-05 00:00:00", 1100, 100);
        // Stored as the forms store names, with the quote doubled
        insertServiceType(resolver, "Driver''s seat");

        MainForm form = App.launch();
        ListView list = page(form, 2);
        clickMenuItem(form, R.string.newservice);
        assertEquals("VW Golf", App.texts(form.findViewById(R.id.ServiceCarPicker)).get(0));
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ServiceDistanceTextBox, ".");
        // The cost is filled here so only the lone-point odometer is left to refuse.
        type(form, R.id.ServiceCostTextBox, "300");
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ServiceDistanceTextBox, "900");
        type(form, R.id.ServiceCostTextBox, "300");
        clickMenuItem(form, R.string.save);
        assertEquals("The odometer must not be less than the car's start", ShadowToast.getTextOfLatestToast());
        // The comment was empty at the previous save and the refusal named the odometer, so it is
        // not required; it shows as the row's last text.
        type(form, R.id.ServiceDistanceTextBox, "1400");
        type(form, R.id.ServiceCommentTextBox, "Oil and filter");
        clickMenuItem(form, R.string.save);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Service rows lack the run and quantity of fill-ups; a new service takes Maintenance as
        // its type.
        assertEquals(List.of("December 2026", today, "December", "2026", "VW Golf", "Maintenance", "1,400", "km",
                "300", "RUB", "Oil and filter", "October 2026", "5", "October", "2026", "VW Golf", "Repair", "1,100",
                "km", "100", "RUB", ""), App.rowTexts(list));

        // Position 3 is the October service, after the December header, the new service and the
        // October header.
        App.tap(form, list, 3);
        assertEquals("1100", text(form, R.id.ServiceDistanceTextBox));
        // Pending work runs before the type picker is set; position 4 saves as Driver's seat,
        // shown with one quote though stored doubled.
        App.idle(form);
        ((IcsSpinner) form.findViewById(R.id.ServiceTypePicker)).setSelection(4);
        type(form, R.id.ServiceCostTextBox, "120");
        clickMenuItem(form, R.string.save);
        assertEquals(List.of("VW Golf", "Driver's seat", "1,100", "km", "120", "RUB", ""),
                App.texts(list.getChildAt(3)).subList(3, 10));

        longPress(form, list, 1);
        // As with fill-ups, Delete is disabled until the tap ticks the new service at row 1.
        assertFalse(form.getActionMode().getMenu().findItem(R.string.delete).isEnabled());
        App.tap(form, list, 1);
        clickActionItem(form, R.string.delete);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("October 2026", "5", "October", "2026", "VW Golf", "Driver's seat", "1,100", "km",
                "120", "RUB", ""), App.rowTexts(list));

        // Row 1 is now the October service, the last one, so none remain.
        App.actOnRow(form, list, 1, R.string.delete);
        App.clickDialogButtonAndTurn(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Rows.count(resolver, ServicesTable.contentUri));
    }
}
