/*
 * Drives the main form under Robolectric to manage cars, fuel types and service types, both from
 * their settings rows and from the fuel and service forms. Test data goes in through the content
 * resolver with the Rows helpers. Results are read back from the list rows that rows() renders,
 * from the right pane, from the pickers and from the latest toast. Settings rows open a list in
 * the right pane, menu items add, save or cancel, a tap on a row marks it as the default, and
 * numbered action items act on one row, some of them after a confirm dialog.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.carsmanager.App.clickActionItem;
import static psv.apps.carsmanager.App.clickDialogButton;
import static psv.apps.carsmanager.App.clickMenuItem;
import static psv.apps.carsmanager.App.longPress;
import static psv.apps.carsmanager.App.rightPane;
import static psv.apps.carsmanager.App.type;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertService;
import static psv.apps.carsmanager.Rows.insertType;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.Rows;

import unnamed.AddFuelFragment;
import unnamed.CarListFragment;
import unnamed.CarsTable;

/**
 * Cars, fuel types and service types, from the settings rows and from the record forms.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {

    /**
     * Taken from the same Robolectric application the launched form runs in, so rows inserted here
     * show up in the form's lists.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The right pane must be a ListFragment at the time of the call, or the cast throws.
     */
    private static ListView list(MainForm form) {
        return ((ListFragment) rightPane(form)).getListView();
    }

    /**
     * Each row's texts, with a star when the row is the default one.
     */
    private static List<String> rows(MainForm form) {
        // Only the list's child views are read, so the result holds just the rows laid out on
        // screen, not every adapter item.
        ListView list = list(form);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView star = null;
            // Each row layout holds one of the three star views; if none is found, star stays null
            // and the drawable lookup below throws.
            for (int id : new int[]{R.id.IsCarDefCheckBox, R.id.IsTypeDefCheckBox, R.id.IsServTypeDefCheckBox}) {
                if (list.getChildAt(i).findViewById(id) != null) {
                    star = (ImageView) list.getChildAt(i).findViewById(id);
                }
            }
            // A row counts as the default when its star was created from the btn_star_big_on
            // resource.
            boolean isDefault = shadowOf(star.getDrawable()).getCreatedFromResId()
                    == android.R.drawable.btn_star_big_on;
            rows.add(String.join(" ", App.texts(list.getChildAt(i))).trim() + (isDefault ? " *" : ""));
        }
        return rows;
    }

    private static String selected(MainForm form, int spinner) {
        IcsSpinner picker = (IcsSpinner) form.findViewById(spinner);
        // The first text in the selected view is taken as the name of the picked item.
        return App.texts(picker.getSelectedView()).get(0);
    }

    @Test
    public void carsAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        MainForm form = App.launch();
        App.openSettingsRow(form, 1);
        assertTrue(rightPane(form) instanceof CarListFragment);

        clickMenuItem(form, R.string.addcar);
        type(form, R.id.MadeTextBox, "VW");
        clickMenuItem(form, R.string.save);
        // With only the make typed, saving is refused with a toast and the form stays open.
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ModelTextBox, "Golf");
        // A lone dot is refused as a start distance too, even with make and model both filled.
        type(form, R.id.StartDistanceTextBox, ".");
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.StartDistanceTextBox, "1000");
        clickMenuItem(form, R.string.save);
        clickMenuItem(form, R.string.addcar);
        // " VW " and "Golf," are matched against the stored VW Golf and refused as a duplicate.
        type(form, R.id.MadeTextBox, " VW ");
        type(form, R.id.ModelTextBox, "Golf,");
        type(form, R.id.StartDistanceTextBox, "5");
        clickMenuItem(form, R.string.save);
        assertEquals("This car already exists", ShadowToast.getTextOfLatestToast());
        // The 5 typed for the refused car is still in its box, which is why Kia Rio is saved with
        // 5 km.
        type(form, R.id.MadeTextBox, "Kia");
        type(form, R.id.ModelTextBox, "Rio");
        clickMenuItem(form, R.string.save);
        // Distances are shown with a thousands separator, so 1000 appears as 1,000.
        assertEquals(List.of("Kia Rio 5 km", "VW Golf 1,000 km"), rows(form));

        // Tapping the row whose id is 1, VW Golf, the first car saved, makes it the default and
        // gives it the star.
        App.clickRowWithId(form, list(form), 1);
        assertEquals(List.of("Kia Rio 5 km", "VW Golf 1,000 km *"), rows(form));

        // Edit acts on the ticked car, so it waits for a tick
        longPress(form, list(form), 0);
        // The long press opens the action mode without ticking a row, so action 331 stays disabled
        // until the tap below ticks Kia Rio; after that, the car form holds Rio's values.
        assertFalse(form.getActionMode().getMenu().findItem(331).isEnabled());
        App.tap(form, list(form), 0);
        clickActionItem(form, 331);
        assertEquals("Rio", ((EditText) form.findViewById(R.id.ModelTextBox)).getText().toString());
        type(form, R.id.ModelTextBox, "Ceed");
        clickMenuItem(form, R.string.save);
        assertEquals(List.of("Kia Ceed 5 km", "VW Golf 1,000 km *"), rows(form));

        // A car with fill-ups stays; one without goes
        insertFuel(resolver, 1, insertType(resolver, "A95", 50), "2026-01-01 00:00:00", 1100, 10, 500);
        // The fill-up inserted just above belongs to car id 1, VW Golf, at row 1, so action 332
        // with the dialog confirmed is refused.
        App.actOnRow(form, list(form), 1, 332);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("It is in use and can't be deleted", ShadowToast.getTextOfLatestToast());
        // The delete waits for the dialog to close, and is done also when the screen turns meanwhile
        App.actOnRow(form, list(form), 0, 332);
        App.clickDialogButtonAndTurn(form, DialogInterface.BUTTON_POSITIVE);
        // Only VW Golf is left once Kia Ceed at row 0 has been deleted.
        assertEquals(1, Rows.count(resolver, CarsTable.contentUri));
    }

    @Test
    public void carWithAQuoteInItsNameCanBeEdited() throws Exception {
        // The form below shows Owner's with one quote, and saving that model back must still work
        // and list it with the new distance.
        insertCar(resolver, "Land Rover", "Owner''s", 10);
        MainForm form = App.launch();
        App.openSettingsRow(form, 1);
        App.actOnRow(form, list(form), 0, 331);
        assertEquals("Owner's", ((EditText) form.findViewById(R.id.ModelTextBox)).getText().toString());
        type(form, R.id.StartDistanceTextBox, "20");
        clickMenuItem(form, R.string.save);
        assertEquals(List.of("Land Rover Owner's 20 km"), rows(form));
    }

    @Test
    public void fuelTypesAreAddedEditedMadeDefaultAndKeptWhileUsed() throws Exception {
        long car = insertCar(resolver, "VW", "Golf", 0);
        MainForm form = App.launch();
        App.openSettingsRow(form, 2);
        // Adds A92 at 45 and Diesel at 52.5 through the add form, with one save each.
        for (String[] type : new String[][]{{"A92", "45"}, {"Diesel", "52.5"}}) {
            clickMenuItem(form, R.string.addfueltype);
            type(form, R.id.FuelTypeTextBox, type[0]);
            type(form, R.id.CostTextBox, type[1]);
            clickMenuItem(form, R.string.save);
        }
        clickMenuItem(form, R.string.addfueltype);
        type(form, R.id.FuelTypeTextBox, "A92");
        // A second A92 is refused by its name, whatever its cost.
        type(form, R.id.CostTextBox, "1");
        clickMenuItem(form, R.string.save);
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        type(form, R.id.FuelTypeTextBox, "A98");
        // "2,5" with a comma is not accepted as a cost, and the refusal uses the same toast as for
        // empty fields.
        type(form, R.id.CostTextBox, "2,5");
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        // Cancel drops the unsaved A98, so only the two saved types are listed, each priced in
        // RUB.
        clickMenuItem(form, R.string.cancel);
        assertEquals(List.of("A92 45 RUB", "Diesel 52.5 RUB"), rows(form));

        // Diesel has id 2 as the second type saved; row 0 is then A92, which action 431 opens so
        // its cost can be changed to 46.
        App.clickRowWithId(form, list(form), 2);
        App.actOnRow(form, list(form), 0, 431);
        type(form, R.id.CostTextBox, "46");
        clickMenuItem(form, R.string.save);
        assertEquals(List.of("A92 46 RUB", "Diesel 52.5 RUB *"), rows(form));

        // The fill-up uses type id 1, A92, so deleting row 0 through action 432 is refused and
        // both types stay.
        insertFuel(resolver, car, 1, "2026-01-01 00:00:00", 100, 10, 460);
        App.actOnRow(form, list(form), 0, 432);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("It is in use and can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(form).getAdapter().getCount());
    }

    @Test
    public void serviceTypesStartWithTheFourFromResourcesAndKeepWhileUsed() throws Exception {
        long car = insertCar(resolver, "VW", "Golf", 0);
        // The service uses type id 1, Repair, since the seeded ids start at 0.
        insertService(resolver, car, 1, "2026-01-01 00:00:00", 100, 50);
        MainForm form = App.launch();
        App.openSettingsRow(form, 3);
        assertEquals(List.of("Maintenance", "Repair", "Tyres", "Car wash"), rows(form));

        clickMenuItem(form, R.string.addservtype);
        // Saving with an empty name is refused.
        clickMenuItem(form, R.string.save);
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.servTypeTextBox, "Glass");
        clickMenuItem(form, R.string.save);
        // Glass comes after the four seeded types, so it gets id 4 and takes the star.
        App.clickRowWithId(form, list(form), 4);
        assertEquals(List.of("Maintenance", "Repair", "Tyres", "Car wash", "Glass *"), rows(form));

        // Row 1 is Repair, which the service still uses, so action 632 with the dialog confirmed
        // leaves all five rows in place.
        App.actOnRow(form, list(form), 1, 632);
        clickDialogButton(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("It is in use and can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list(form).getAdapter().getCount());
    }

    @Test
    public void recordFormsAddCarsAndTypesAndSelectThem() throws Exception {
        insertCar(resolver, "VW", "Golf", 100);
        insertType(resolver, "A92", 40);
        MainForm form = App.launch();
        clickMenuItem(form, R.string.newfuel);
        assertTrue(rightPane(form) instanceof AddFuelFragment);
        // The add-car button on the fuel form opens the car form; after the saves, the fuel form
        // is back with the new car and type picked.
        form.findViewById(R.id.AddCarB).performClick();
        App.idle(form);
        type(form, R.id.MadeTextBox, "Kia");
        type(form, R.id.ModelTextBox, "Rio");
        type(form, R.id.StartDistanceTextBox, "50");
        clickMenuItem(form, R.string.save);
        form.findViewById(R.id.AddTypeB).performClick();
        App.idle(form);
        type(form, R.id.FuelTypeTextBox, "A95");
        type(form, R.id.CostTextBox, "55.5");
        clickMenuItem(form, R.string.save);
        assertTrue(rightPane(form) instanceof AddFuelFragment);
        assertEquals("Kia Rio", selected(form, R.id.CarPicker));
        assertEquals("A95", selected(form, R.id.FuelTypePicker));
        // The cost-per-unit box takes the 55.5 of the newly added A95.
        assertEquals("55.5", ((EditText) form.findViewById(R.id.CostPerUnitTextBox)).getText().toString());

        clickMenuItem(form, R.string.cancel);
        // Cancel closes the fuel form, and the right drawer closes with it.
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        clickMenuItem(form, R.string.newservice);
        form.findViewById(R.id.ServiceAddCarB).performClick();
        App.idle(form);
        type(form, R.id.MadeTextBox, "Lada");
        type(form, R.id.ModelTextBox, "Niva");
        type(form, R.id.StartDistanceTextBox, "0");
        clickMenuItem(form, R.string.save);
        form.findViewById(R.id.ServiceAddType).performClick();
        App.idle(form);
        type(form, R.id.servTypeTextBox, "Glass");
        clickMenuItem(form, R.string.save);
        // The service form likewise picks the car and the service type just added through its own
        // buttons.
        assertEquals("Lada Niva", selected(form, R.id.ServiceCarPicker));
        assertEquals("Glass", selected(form, R.id.ServiceTypePicker));
    }
}
