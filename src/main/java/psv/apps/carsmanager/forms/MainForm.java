/*
 * Hosts the app's sections, either as four action-bar tabs backed by a ViewPager or, in layouts
 * that have a detail container, as fragments swapped into that container when a navigation item is
 * chosen. A left navigation drawer and a right drawer frame the content. Editor fragments are
 * placed in the right container, and drawers open and close through ShowItemRunnable and
 * HideItemRunnable objects posted to the drawer layout. Drawer, tab, action-mode and report state
 * is written in onSaveInstanceState and read back in onCreate and onPostCreate, so the bundle keys
 * must match across those three methods. While a drawer opens, the options menu of the page
 * underneath is switched off.
 */
package psv.apps.carsmanager.forms;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;
import psv.apps.carsmanager.forms.services.notification.NotificationReciever;

import unnamed.ActivityListener;
import unnamed.AddEditServiceFragment;
import unnamed.AddFuelFragment;
import unnamed.DeleteSelectedListener;
import unnamed.DialogCancelListener;
import unnamed.DrawerLockTouchListener;
import unnamed.DrawerToggle;
import unnamed.EventBus;
import unnamed.FilterSaveCallback;
import unnamed.FuelListFragment;
import unnamed.HideItemRunnable;
import unnamed.ItemSelectionListener;
import unnamed.MainDrawerListener;
import unnamed.MainTabFragment;
import unnamed.MultiChoiceListener;
import unnamed.NavigationItemClickListener;
import unnamed.ReportListFragment;
import unnamed.SaveRecordRunnable;
import unnamed.ServiceListFragment;
import unnamed.ShowItemRunnable;
import unnamed.TabsHelper;
import unnamed.WidgetPropertiesFragment;

public class MainForm extends SherlockFragmentActivity implements ActivityListener, ItemSelectionListener {
    
    /**
     * Set only in the tab layout; both stay null when keepActionBar is true, so any code reaching
     * them must check keepActionBar first.
     */
    private ViewPager pager;
    private TabsHelper tabsHelper;
    
    /**
     * True when the layout has item_detail_container. It selects between that container and the
     * tabs in getCurrentFragment and in state save and restore.
     */
    public boolean keepActionBar;
    /**
     * Set to true here whenever the home item or the menu key closes the right drawer.
     */
    public boolean skipNavigationRestore;
    
    /**
     * Paired with actionMode: beginActionMode sets both and clearActionMode resets both. It is
     * saved as isActionModeStarted so onPostCreate can start the mode again.
     */
    private boolean actionModeStarted;
    /**
     * Becomes true once the report section has been placed in the detail container; it is passed
     * to ReportListFragment.newInstance on later placements.
     */
    private boolean reportShowed;
    
    /**
     * Compared with DrawerLayout.STATE_IDLE so menu input is ignored while a drawer moves. The
     * default 0 equals STATE_IDLE, and this class only reads it.
     */
    public int drawerState;
    
    /**
     * Passed to the fragments as their animate flag. onItemSelected turns it off after the main
     * section is first shown.
     */
    private boolean showAnimation = true;
    /**
     * Starts at -1. It is refreshed from the report fragment's arguments in onItemSelected, handed
     * to new report fragments and kept across recreation.
     */
    private int lastSave = -1;
    
    public DrawerLayout drawerLayout;
    private ListView navigationList;
    
    public DrawerToggle drawerToggle;
    public ActionMode actionMode;
    
    /**
     * Starts as the main menu title; onItemSelected replaces it with the chosen section's title.
     */
    public CharSequence drawerTitle;
    
    /**
     * The listeners are kept in fields so onDestroy can detach them.
     */
    private View.OnTouchListener touchListener = new DrawerLockTouchListener(this);
    private DrawerLayout.DrawerListener drawerListener = new MainDrawerListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new NavigationItemClickListener(this);
    
    /**
     * The choice argument is a string-array resource and checked is the preselected index. Picking
     * an item calls listener but does not dismiss the dialog.
     */
    public void showChoiceDialog(int title, int choice, int checked, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(choice, checked, listener);
        builder.create().show();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop keeps the activity subscribed only while
        // it is visible.
        EventBus.getInstance().register(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        drawerTitle = getString(R.string.mainmenu);
        
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.RIGHT);
        // The right drawer cannot be swiped open; only code opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setDrawerListener(drawerListener);
        drawerLayout.setOnTouchListener(touchListener);
        
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer_light,
                R.string.menu_open, R.string.menu_close);
        
        // The navigation list belongs to the ListFragment declared in the layout, so that fragment
        // must exist once setContentView has run.
        navigationList = ((ListFragment) getSupportFragmentManager().findFragmentById(R.id.prefs_list_fragment)).getListView();
        navigationList.setOnItemClickListener(itemClickListener);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        // Layouts with a detail container show the sections there instead of in tabs
        if(findViewById(R.id.item_detail_container) != null) {
            keepActionBar = true;
        } else {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            
            pager = (ViewPager) findViewById(R.id.pager);
            // With four tabs, a limit of 3 keeps every page alive, so getFragmentAt can find any
            // tab's fragment by its tag.
            pager.setOffscreenPageLimit(3);
            
            tabsHelper = new TabsHelper(this, actionBar, pager);
            
            Bundle arguments = new Bundle();
            Bundle extras = getIntent().getExtras();
            
            // An intent asking for an editor swaps tab navigation for a titled standard bar, hides
            // the main tab's menu and opens the right drawer; the editor fragment itself is placed
            // in onPostCreate.
            if(extras != null && (extras.getBoolean("addFillingOpened") ||
                extras.getBoolean("addServiceOpened") ||
                    extras.getBoolean("widgetPreferencesOpened"))) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                arguments.putBoolean("hideOptionsMenu", true);
                
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
            
            // The tabs are built before savedInstanceState is read below, so these flags and
            // lastSave carry the field defaults, true and -1.
            arguments.putBoolean("fillingsAnimate", showAnimation);
            arguments.putBoolean("servicesAnimate", showAnimation);
            
            tabsHelper.addTab(R.string.maintab, R.drawable.home_icon, MainTabFragment.class, arguments);
            tabsHelper.addTab(R.string.fuelstab, R.drawable.gas_icon, FuelListFragment.class, new Bundle());
            tabsHelper.addTab(R.string.servicetab, R.drawable.carrepair_icon, ServiceListFragment.class, new Bundle());
            
            Bundle reportArguments = new Bundle();
            
            // The field map is copied into a new HashMap, so edits to the tab's map leave
            // ReportListFragment.defaultFields unchanged.
            reportArguments.putParcelableArrayList("grList", ReportListFragment.copyOfDefaultGroups());
            reportArguments.putSerializable("fieldList", new HashMap<String, Boolean>(ReportListFragment.defaultFields));
            Filter filter = new Filter();
            // When Utils.getAl returns false, the report filter starts with -1 in its ServiceTypes
            // list.
            if(!Utils.getAl(this))
            	filter.getList("ServiceTypes").add(-1L);
            reportArguments.putParcelable("filter", filter);
            reportArguments.putInt("lastSave", lastSave);
            
            // The tab order is main, fuels, services, reports; positions 0 to 3 are the values
            // stored as tabPosition and used in getFragmentAt tags.
            tabsHelper.addTab(R.string.reporttab, R.drawable.chart_icon, ReportListFragment.class, reportArguments);
        }
        
        if(savedInstanceState != null) {
            showAnimation = savedInstanceState.getBoolean("showAnimation");
            reportShowed = savedInstanceState.getBoolean("reportShowed");
            lastSave = savedInstanceState.getInt("lastSave");
            
            if(!keepActionBar) {
                // tabPosition is saved only when keepActionBar is false, which matches this guard.
                int tabPosition = savedInstanceState.getInt("tabPosition");
                ActionBar ab = getSupportActionBar();
                ab.selectTab(ab.getTabAt(tabPosition));
                
                boolean isLeftDrawerOpened = savedInstanceState.getBoolean("isLeftDrawerOpened");
                boolean isRightDrawerOpened = savedInstanceState.getBoolean("isRightDrawerOpened");
                
                // An open drawer hides the tabs, so the bar returns to standard mode with a title;
                // with the left drawer open, that title is drawerTitle.
                if(isLeftDrawerOpened || isRightDrawerOpened) {
                    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    
                    if(isLeftDrawerOpened) {
                        getSupportActionBar().setTitle(drawerTitle);
                    }
                }
            }
        } else {
            // Runs only on first creation, not on recreation. Notifications are scheduled when
            // Utils.getAl returns true after Utils.al.
            Utils.al(this);
            
            if(Utils.getAl(this))
                NotificationReciever.scheduleNotifications(this);
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Only the first true flag, in the order filling, service, widget, is handled. The flag is
        // then cleared on the intent so this intent does not request the pane again.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.getBoolean("addFillingOpened")) {
                this.showRightPane(AddFuelFragment.newInstance());
                getIntent().putExtra("addFillingOpened", false);
            } else if(extras.getBoolean("addServiceOpened")) {
                this.showRightPane(AddEditServiceFragment.newInstance());
                getIntent().putExtra("addServiceOpened", false);
            } else if(extras.getBoolean("widgetPreferencesOpened")) {
                this.showRightPane(WidgetPropertiesFragment.newInstance());
                getIntent().putExtra("widgetPreferencesOpened", false);
            }
        }
        
        // Called after onCreate's restore so the drawer indicator matches the restored drawer
        // state.
        drawerToggle.syncState();
        int tabPosition = 0;
        
        if(savedInstanceState != null) {
            tabPosition = savedInstanceState.getInt("tabPosition");
            boolean isRightDrawerOpened = savedInstanceState.getBoolean("isRightDrawerOpened");
            
            // Mirrors openDrawer: after recreation, the page under an open drawer must not add its
            // options menu.
            if(savedInstanceState.getBoolean("isLeftDrawerOpened") || isRightDrawerOpened) {
                if(!keepActionBar) {
                    Fragment fragment = getFragmentAt(tabPosition);
                    fragment.setHasOptionsMenu(false);
                } else {
                    getSupportFragmentManager().findFragmentById(R.id.item_detail_container).setHasOptionsMenu(false);
                }
            }
            
            // The callback comes from the right container when the right drawer was open,
            // otherwise from the current page; that fragment must implement ActionMode.Callback or
            // the cast fails.
            if(savedInstanceState.getBoolean("isActionModeStarted")) {
                if(isRightDrawerOpened) {
                    beginActionMode((ActionMode.Callback) getSupportFragmentManager().findFragmentById(R.id.right_container));
                } else {
                    beginActionMode((ActionMode.Callback) (!keepActionBar ? getFragmentAt(tabPosition) :
                            getSupportFragmentManager().findFragmentById(R.id.item_detail_container)));
                }
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // These keys must match the ones read in onCreate and onPostCreate.
        outState.putBoolean("isLeftDrawerOpened", drawerLayout.isDrawerOpen(Gravity.START));
        outState.putBoolean("isRightDrawerOpened", drawerLayout.isDrawerOpen(Gravity.RIGHT));
        outState.putBoolean("isActionModeStarted", isActionModeStarted());
        outState.putBoolean("showAnimation", showAnimation);
        outState.putBoolean("reportShowed", reportShowed);
        outState.putInt("lastSave", lastSave);
        
        if(!keepActionBar) {
            // tabsHelper exists only in the tab layout.
            outState.putInt("tabPosition", tabsHelper.getCurrentTab());
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options items and the menu key act only while the drawers are idle; otherwise the item is
        // consumed with no effect.
        if(drawerState == DrawerLayout.STATE_IDLE) {
            if(item.getItemId() == android.R.id.home) {
                boolean isLeftDrawerOpened = drawerLayout.isDrawerOpen(Gravity.START);
                
                // With the left drawer closed, home is about to open it, so the page's menu is
                // hidden first.
                if(!isLeftDrawerOpened)
                    getCurrentFragment().setHasOptionsMenu(false);
                
                // The right pane is closed first and the fact is kept in skipNavigationRestore.
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    closeDrawer(Gravity.RIGHT);
                    skipNavigationRestore = true;
                }
            }
            
            // drawerToggle consumes the home item. The new fuel and new service items use string
            // resource ids as their item ids, and unknown ids go to the superclass.
            if(!drawerToggle.onOptionsItemSelected(item)) {
                switch(item.getItemId()) {
                    case R.string.newfuel:
                        this.showRightPane(AddFuelFragment.newInstance());
                        break;
                    case R.string.newservice:
                        this.showRightPane(AddEditServiceFragment.newInstance());
                        break;
                    default:
                        return super.onOptionsItemSelected(item);
                }
            }
            
            return true;
        }
        
        return true;
    }
    
    /**
     * Gives the fragment an empty argument bundle and swaps it into the right container. Opening
     * the right drawer is a separate step, as onCreate does for intent extras.
     */
    private void showRightPane(Fragment fragment) {
        fragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.right_container, fragment)
                .commit();
    }
    
    public Fragment getCurrentFragment() {
        // The result can be null before the pager has created the page; openDrawer checks for
        // this.
        return !keepActionBar ? getFragmentAt(tabsHelper.getCurrentTab()) :
                getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }
    
    /**
     * Reloads the page under the drawers after a right pane closed, since the pane may have changed
     * what the page shows.
     */
    public void refreshContent() {
        Fragment fragment = getCurrentFragment();
        if(fragment instanceof MainTabFragment) {
            // Loaders 101 and 102 restart with the main tab as their callbacks. Other pages
            // refresh only if they implement FilterSaveCallback.
            getSupportLoaderManager().restartLoader(101, null, (MainTabFragment) fragment);
            getSupportLoaderManager().restartLoader(102, null, (MainTabFragment) fragment);
        } else if(fragment instanceof FilterSaveCallback) {
            ((FilterSaveCallback) fragment).refresh();
        }
    }
    
    // Tag under which the pager's adapter registers each page fragment
    private Fragment getFragmentAt(int position) {
        // For example, the services tab at position 2 is looked up as "android:switcher:" plus the
        // pager id plus ":2"; this works only in the tab layout.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // View ids are compared with string resource ids. The fuel and service lists start an
        // action mode on the current page, the four list kinds in the right pane start one on the
        // right container's fragment, and other views start none.
        switch(v.getId()) {
            case R.string.fuellist:
            case R.string.servicetab:
                beginActionMode((ActionMode.Callback) getCurrentFragment());
                break;
            case R.string.fueltypes:
            case R.string.cars:
            case R.string.servicetypes:
            case R.string.reportsavelist:
                beginActionMode((ActionMode.Callback) getSupportFragmentManager().findFragmentById(R.id.right_container));
                break;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Resets the flags so the next beginActionMode can start a new mode.
        clearActionMode();
    }
    
    @Override
    public void onBackPressed() {
        boolean isLeftDrawerOpened = drawerLayout.isDrawerOpen(Gravity.START);
        boolean isRightDrawerOpened = drawerLayout.isDrawerOpen(Gravity.RIGHT);
        
        // Drawers are closed only while the fragment back stack is empty; otherwise back follows
        // default handling.
        if((isLeftDrawerOpened || isRightDrawerOpened) && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            closeDrawer(Gravity.START);
            closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Detaching the listeners stops the views from calling into this activity after it is
        // destroyed.
        drawerLayout.setDrawerListener(null);
        drawerLayout.setOnTouchListener(null);
        navigationList.setOnItemClickListener(null);
        
        if(isFinishing()) {
            showAnimation = true;
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key acts on key down, while the drawers are idle. It closes the right drawer,
        // then toggles the left one; the event still reaches the superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if(drawerState == DrawerLayout.STATE_IDLE) {
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    closeDrawer(Gravity.RIGHT);
                    skipNavigationRestore = true;
                }
                
                if(drawerLayout.isDrawerOpen(Gravity.START)) {
                    closeDrawer(Gravity.START);
                } else {
                    openDrawer(Gravity.START);
                }
                
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void openDrawer(final int gravity) {
        // Acts only when that drawer is closed. It hides the page's menu, then posts the open so
        // it runs on the UI thread after the current work.
        if(!drawerLayout.isDrawerOpen(gravity)) {
            if(getCurrentFragment() != null) {
                getCurrentFragment().setHasOptionsMenu(false);
            }
            
            drawerLayout.post(new ShowItemRunnable(this, gravity));
        }
    }
    
    @Override
    public void closeDrawer(final int gravity) {
        // The close is posted even if the drawer is already closed.
        drawerLayout.post(new HideItemRunnable(this, gravity));
    }
    
    @Override
    public void saveRecord(int gravity, boolean insert, Uri uri, ContentValues values) {
        // The save runs on a Handler bound to the calling thread's looper.
        closeDrawer(gravity);
        // The save is delayed 420 ms so it runs after the drawer close started by closeDrawer.
        new Handler().postDelayed(new SaveRecordRunnable(this, insert, uri, values), 420L);
    }
    
    public void showClearDataDialog() {
        CharSequence[] items = {
            getString(R.string.fuellist),
            getString(R.string.servicelist),
            getString(R.string.reportsavelist)
        };
        
        // This array is shared by MultiChoiceListener, which records the toggles, and
        // DeleteSelectedListener, which reads them on Clean; index i matches items[i].
        boolean[] checked = new boolean[items.length];
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cleandatabase);
        builder.setMultiChoiceItems(items, checked, new MultiChoiceListener(checked));
        builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
        builder.setPositiveButton(R.string.clean, new DeleteSelectedListener(this, items, checked));
        builder.create().show();
    }
    
    @Override
    public void onItemSelected(int id) {
        // lastSave is read from the outgoing report fragment's arguments before the replace, so
        // the value survives switching sections.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        
        if(fragment != null && fragment instanceof ReportListFragment) {
            Bundle args = fragment.getArguments();
            
            if(args.containsKey("lastSave")) {
                lastSave = args.getInt("lastSave");
            }
        }
        
        // Ids 1 to 4 select main, fuels, services and reports; any other id leaves drawerTitle and
        // the container unchanged.
        switch(id) {
            case 1:
                drawerTitle = getString(R.string.maintab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container, MainTabFragment.newInstance(showAnimation))
                        .commit();
                
                // The main section animates only the first time it is placed.
                showAnimation = false;
                break;
            case 2:
                drawerTitle = getString(R.string.fuelstab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container, FuelListFragment.newInstance())
                        .commit();
                
                break;
            case 3:
                drawerTitle = getString(R.string.servicetab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container, ServiceListFragment.newInstance())
                        .commit();
                break;
            case 4:
                drawerTitle = getString(R.string.reporttab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container, ReportListFragment.newInstance(this, reportShowed, lastSave))
                        .commit();
                // Later report fragments receive true, telling them the report was already shown.
                reportShowed = true;
                break;
        }
    }

    public void beginActionMode(ActionMode.Callback callback) {
        // A new mode starts when none is flagged or its reference has been cleared; otherwise the
        // call does nothing.
        if(!actionModeStarted || actionMode == null) {
            actionMode = startActionMode(callback);
            actionModeStarted = true;
        }
    }
    
    public void clearActionMode() {
        actionMode = null;
        actionModeStarted = false;
    }

    public boolean isActionModeStarted() {
        return actionModeStarted;
    }
    
    public ActionMode getActionMode() {
        return actionMode;
    }
}
