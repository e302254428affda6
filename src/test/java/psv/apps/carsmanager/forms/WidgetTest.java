/*
 * Checks the home-screen widget through Robolectric's widget shadow: what a fresh and a configured
 * widget display, how its settings pane in the main form is cancelled and saved, and which menu
 * rows start the main form with which pane. A tap is followed from the widget view to the started
 * ActionMenuActivity. Each menu row is then clicked, and the intent it records is itself started.
 * Without the licence, the menu's rows other than close are disabled.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertType;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.forms.widget.ActionMenuActivity;
import psv.apps.carsmanager.forms.widget.CarsWidgetProvider;

import unnamed.AddEditServiceFragment;
import unnamed.AddFuelFragment;
import unnamed.CarsTable;
import unnamed.WidgetPropertiesFragment;

/**
 * The home-screen widget, its settings pane and its tap menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Through its shadow, createWidget and getViewFor give the widget's current views after each
     * update.
     */
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(context);

    /**
     * The casts fail if the menu is not a FragmentActivity or its first fragment is not a
     * ListFragment.
     */
    private static ListView menu(Activity menu) {
        return ((ListFragment) ((FragmentActivity) menu).getSupportFragmentManager().getFragments().get(0)).getListView();
    }

    /**
     * Opens the menu as a tap on the widget does.
     */
    private Activity tapWidget(int widget) throws Exception {
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget).performClick();
        // The started intent is read from the application's shadow, where the widget's click
        // records it.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActionMenuActivity.class.getName(), tap.getComponent().getClassName());
        return App.start(tap);
    }

    @Test
    public void widgetShowsTheCarAndFuelTypeChosenInItsSettings() throws Exception {
        App.installAdFree();
        insertCar(context.getContentResolver(), "VW", "Golf", 0);
        insertCar(context.getContentResolver(), "Kia", "Rio", 0);
        insertType(context.getContentResolver(), "A95", 50);
        insertType(context.getContentResolver(), "Diesel", 45);
        // Created before any settings are saved, the widget shows its prompt and an empty second
        // text.
        int widget = shadowOf(widgets).createWidget(CarsWidgetProvider.class, R.layout.widget);
        assertEquals(List.of("Choose the car and fuel type it shows", ""), App.texts(shadowOf(widgets).getViewFor(widget)));

        MainForm form = App.launch();
        App.openSettingsRow(form, 13);
        assertTrue(App.rightPane(form) instanceof WidgetPropertiesFragment);
        App.clickMenuItem(form, R.string.cancel);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        App.openSettingsRow(form, 13);
        RadioGroup cars = (RadioGroup) form.findViewById(R.id.CarsListGroup);
        RadioGroup types = (RadioGroup) form.findViewById(R.id.TypesListGroup);
        // Cars are listed Kia Rio then VW Golf although VW Golf was inserted first, so child 1 is
        // VW Golf; child 1 of the types gives Diesel.
        assertEquals(List.of("Kia Rio", "VW Golf"), App.texts(cars));
        ((RadioButton) cars.getChildAt(1)).setChecked(true);
        ((RadioButton) types.getChildAt(1)).setChecked(true);
        App.clickMenuItem(form, R.string.save);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(List.of("VW Golf", "Diesel"), App.texts(shadowOf(widgets).getViewFor(widget)));

        // A renamed car shows on the widget at once
        ContentValues model = new ContentValues();
        // Car 1 is VW Golf, the first inserted; renaming it without saving the pane updates the
        // widget after an idle step.
        model.put("MODEL", "Polo");
        context.getContentResolver().update(ContentUris.withAppendedId(CarsTable.contentUri, 1), model, null, null);
        App.idle(form);
        assertEquals(List.of("VW Polo", "Diesel"), App.texts(shadowOf(widgets).getViewFor(widget)));
    }

    @Test
    public void menuRowsStartTheAppWithTheirPane() throws Exception {
        App.installAdFree();
        int widget = shadowOf(widgets).createWidget(CarsWidgetProvider.class, R.layout.widget);
        // Row ids and expected panes are paired by index; null means the main form opens with the
        // right drawer closed.
        long[] rows = {1, 2, 3, 5};
        Class<?>[] panes = {AddFuelFragment.class, AddEditServiceFragment.class, null, WidgetPropertiesFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // The widget is tapped anew each round because every menu row finishes its menu.
            Activity menu = tapWidget(widget);
            App.clickRowWithId(menu, menu(menu), rows[i]);
            assertTrue(menu.isFinishing());
            Intent start = shadowOf(menu).getNextStartedActivity();
            // The flags must be exactly these two, so the main form starts as a fresh task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
            MainForm form = App.start(start);
            if (panes[i] == null) {
                assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
            } else {
                assertTrue(panes[i].isInstance(App.rightPane(form)));
            }
        }
        Activity menu = tapWidget(widget);
        // Row 6 only finishes the menu; no started activity is checked for it.
        App.clickRowWithId(menu, menu(menu), 6);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void withoutTheLicenceOnlyCloseWorksInTheMenu() throws Exception {
        int widget = shadowOf(widgets).createWidget(CarsWidgetProvider.class, R.layout.widget);
        Activity menu = tapWidget(widget);
        ListView list = menu(menu);
        // These are list positions, not ids; each disabled row swaps its summary for the licence
        // text, while position 6 stays enabled.
        for (int position : new int[]{1, 2, 3, 5}) {
            assertFalse(list.getAdapter().isEnabled(position));
            assertEquals("Needs the ad-free version", App.texts(list.getAdapter().getView(position, null, list)).get(1));
        }
        assertTrue(list.getAdapter().isEnabled(6));
        App.clickRowWithId(menu, list, 6);
        assertTrue(menu.isFinishing());
    }
}
