/*
 * Checks the main form under Robolectric: the four tabs and the settings rows in the drawer, and
 * the per-car totals the main tab shows for the current month. It also covers how the left and
 * right drawers open and close while the action bar switches between tab and standard navigation,
 * launch extras that open a pane at once, and the large-screen layout where a section list
 * switches the detail pane. Data is seeded through the content resolver with the Rows helpers
 * before launch, and the screen is read back through the App helpers.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertService;
import static psv.apps.carsmanager.Rows.insertType;

import android.content.ContentResolver;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.AddEditServiceFragment;
import unnamed.AddFuelFragment;
import unnamed.CarListFragment;
import unnamed.FuelListFragment;
import unnamed.MainTabFragment;
import unnamed.WidgetPropertiesFragment;

@RunWith(RobolectricTestRunner.class)
public class MainFormTest {

    private static ListView settingsList(MainForm form) {
        // The settings rows live in the list fragment at prefs_list_fragment, found by its id
        // rather than through the right pane.
        return ((ListFragment) form.getSupportFragmentManager().findFragmentById(R.id.prefs_list_fragment)).getListView();
    }

    @Test
    public void startShowsTheTabsAndTheSettingsRows() throws Exception {
        MainForm form = App.launch();
        ActionBar bar = form.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.add(bar.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Main", "Fuel", "Services", "Reports"), tabs);
        assertTrue(form.getCurrentFragment() instanceof MainTabFragment);

        App.selectTab(form, 1);
        assertTrue(form.getCurrentFragment() instanceof FuelListFragment);

        ListView settings = settingsList(form);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            // Each adapter item is a ListItem whose label is read, including header rows such as
            // Dictionaries and Database.
            rows.add(((unnamed.ListItem) settings.getAdapter().getItem(i)).getLabel());
        }
        assertEquals(List.of("Buy the ad-free version", "Dictionaries", "Cars", "Fuel types", "Service types",
                "Saved reports", "Units", "Currency", "Report units", "Distance in reports", "Quantity in reports",
                "Consumption in reports", "Database", "Export and import", "Dropbox", "Export to Excel",
                "Clean the database", "Widget", "Widget settings", "Info"), rows);
    }

    @Test
    public void mainTabShowsThisMonthsTotalsPerCar() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first eight characters of the day-start text are the year-month prefix with its
        // trailing dash, so appending a day and a time below builds a date in the current month.
        String month = Utils.formatDayStart(new Date()).substring(0, 8);
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        long rio = insertCar(resolver, "Kia", "Rio", 0);
        long a95 = insertType(resolver, "A95", 50);
        long diesel = insertType(resolver, "Diesel", 45);
        long lpg = insertType(resolver, "LPG", 25);
        // Last month's fill-up is where this month's run of the Golf starts
        insertFuel(resolver, golf, a95, "2000-01-20 00:00:00", 1200, 35, 1750);
        insertFuel(resolver, golf, a95, month + "02 00:00:00", 1500, 30, 1500);
        insertFuel(resolver, golf, a95, month + "09 00:00:00", 1800, 30, 1500);
        // The Golf also runs on gas, which it burnt from 1300 to 1700 km
        insertFuel(resolver, golf, lpg, "2000-01-25 00:00:00", 1300, 40, 1000);
        insertFuel(resolver, golf, lpg, month + "05 00:00:00", 1700, 40, 1000);
        insertFuel(resolver, rio, diesel, month + "05 00:00:00", 300, 20, 900);
        insertService(resolver, golf, 1, month + "03 00:00:00", 1550, 300);
        insertService(resolver, rio, 2, month + "04 00:00:00", 320, 150);

        MainForm form = App.launch();
        View tab = form.getCurrentFragment().getView();
        // Consumption is litres burnt over the run: 65 / 600 × 100 = 10.83 for A95, and LPG's 40 L
        // burnt between 1300 and 1700 km gives 40 / 400 × 100 = 10. The Rio has only one fill, so
        // it has burnt 0 L and shows N/A.
        List<String> fuel = App.texts(tab.findViewById(R.id.fillingsTotalContainer));
        // The Golf burnt the 35 L filled at 1200 km and the 30 L at 1500 km over 600 km; the 30 L
        // filled at 1800 km is still in the tank
        assertEquals(List.of("VW Golf", "Run: 600 km", "A95", "65", "L", "3,000", "RUB", "10.83", "L/100km",
                "LPG", "40", "L", "1,000", "RUB", "10", "L/100km", "Kia Rio", "Run: 300 km", "Diesel", "0", "L", "900", "RUB", "N/A", "L/100km"), fuel);
        // The services block gives each car's service costs for this month, after a header and an
        // empty cell.
        assertEquals(List.of("Services", "", "VW Golf", "300", "RUB", "Kia Rio", "150", "RUB"),
                App.texts(tab.findViewById(R.id.servicesTotalContainer)));
        // The grand total adds this month's fill-up costs, 1500 + 1500 + 1000 + 900 = 4900, to the
        // services' 300 + 150, for 5,350; fill-ups dated in 2000 are left out.
        assertEquals("5,350", ((TextView) tab.findViewById(R.id.allTotalSum)).getText().toString());
    }

    @Test
    public void drawersOpenAndClose() throws Exception {
        MainForm form = App.launch();
        // The menu key opens the left drawer, and while it is open the action bar drops the tabs
        // and shows the title Menu.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        App.idle(form);
        assertTrue(form.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, form.getSupportActionBar().getNavigationMode());
        assertEquals("Menu", form.getSupportActionBar().getTitle());

        form.onBackPressed();
        App.idle(form);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, form.getSupportActionBar().getNavigationMode());

        // The home item opens the left drawer again.
        shadowOf(form).clickMenuItem(android.R.id.home);
        App.idle(form);
        assertTrue(form.drawerLayout.isDrawerOpen(Gravity.START));

        // A settings row opens its pane in the right drawer; the tabs come back when it closes
        App.clickRowWithId(form, settingsList(form), 1);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.START));
        assertTrue(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        // Row id 1 is Cars, so the right pane holds the car list.
        assertTrue(App.rightPane(form) instanceof CarListFragment);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, form.getSupportActionBar().getNavigationMode());

        form.onBackPressed();
        App.idle(form);
        assertFalse(form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        // rightPane gives null once the right drawer has closed.
        assertEquals(null, App.rightPane(form));
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, form.getSupportActionBar().getNavigationMode());
    }

    @Test
    public void launchExtrasOpenTheirPanes() throws Exception {
        String[] extras = {"addFillingOpened", "addServiceOpened", "widgetPreferencesOpened"};
        Class<?>[] panes = {AddFuelFragment.class, AddEditServiceFragment.class, WidgetPropertiesFragment.class};
        for (int i = 0; i < extras.length; i++) {
            // Each pass starts a new form from the launcher intent with one extra set to true.
            Intent intent = App.launcherIntent().putExtra(extras[i], true);
            MainForm form = App.start(intent);
            assertTrue(extras[i], panes[i].isInstance(App.rightPane(form)));
            assertTrue(extras[i], form.drawerLayout.isDrawerOpen(Gravity.RIGHT));
            assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, form.getSupportActionBar().getNavigationMode());
            // With a default of true, this passes only while the extra is still present and set to
            // false, so the form resets the flag once it has handled it.
            assertFalse(form.getIntent().getBooleanExtra(extras[i], true));
        }
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-large-land-mdpi")
    public void largeScreenSwitchesSectionsFromTheSectionList() throws Exception {
        MainForm form = App.launch();
        // On the large layout keepActionBar is set, and the detail container starts with the main
        // tab.
        assertTrue(form.keepActionBar);
        Fragment detail = form.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        assertTrue(detail instanceof MainTabFragment);

        // sections stays null unless a LeftMenuFragment is among the fragments, and the click
        // below would then fail.
        ListView sections = null;
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof psv.apps.carsmanager.forms.menu.LeftMenuFragment) {
                sections = ((ListFragment) fragment).getListView();
            }
        }
        // Row id 2 switches the detail container to the fuel list and sets the drawer title to
        // Fuel.
        App.clickRowWithId(form, sections, 2);
        detail = form.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        assertTrue(detail instanceof FuelListFragment);
        assertEquals("Fuel", form.drawerTitle);
    }
}
