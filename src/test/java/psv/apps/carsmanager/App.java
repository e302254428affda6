package psv.apps.carsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Drives the app as Android would for the tests: the launcher's intent, the main thread's queue,
 * and the frames that move the drawers.
 */
public final class App {

    private App() {
    }

    /**
     * Installs the separate ad-free package, which makes this the full version.
     */
    public static void installAdFree() {
        PackageInfo adFree = new PackageInfo();
        adFree.packageName = "psv.apps.carsmanadsfree";
        // Only the package name is set; the package merely has to be present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(adFree);
    }

    /**
     * The intent with which the launcher starts this app.
     */
    public static Intent launcherIntent() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Starts the activity that the intent resolves to, and lets it settle.
     */
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // Resolved through the test's package manager, as the launcher would resolve it.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle(activity);
        return activity;
    }

    public static MainForm launch() throws ClassNotFoundException {
        return start(launcherIntent());
    }

    /**
     * Runs the main thread's queue while the loaders' threads finish, and draws the frames that
     * move the drawers and animations (the host draws none itself).
     */
    public static void idle(Activity activity) {
        // 25 rounds of 10 ms real sleep and 100 ms of looper time: about 250 ms for worker threads
        // and 2.5 s of clock for drawers and animations.
        for (int i = 0; i < 25; i++) {
            View window = activity.getWindow().getDecorView();
            // Before layout the width is 0, and createBitmap throws on a zero size.
            if (window.getWidth() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            try {
                // A real pause, so loader threads can post results; idling the looper alone does
                // not wait for them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Advances the main looper's clock by 100 ms and runs what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Selects the action bar's tab at the position, and lets its page load.
     */
    public static void selectTab(MainForm form, int tab) {
        // Selecting the tab moves the pager through the tab listener.
        form.getSupportActionBar().selectTab(form.getSupportActionBar().getTabAt(tab));
        idle(form);
    }

    /**
     * Taps the action-bar item (or menu entry) with the id.
     */
    public static void clickMenuItem(Activity activity, int id) {
        // Fires the item through the activity's options handler, as a tap would.
        shadowOf(activity).clickMenuItem(id);
        idle(activity);
    }

    /**
     * Types the text into the field with the id.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the settings drawer with the menu key and taps its row with the id.
     */
    public static void openSettingsRow(MainForm form, long id) {
        // Only the down event is sent, so the drawer must open on it.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle(form);
        // The settings list must sit in a ListFragment with this id.
        ListView settings = ((ListFragment) form.getSupportFragmentManager().findFragmentById(R.id.prefs_list_fragment)).getListView();
        // The row is found by id, so changing the order of the rows does not break the tests.
        clickRowWithId(form, settings, id);
    }

    /**
     * The fragment in the right drawer.
     */
    public static Fragment rightPane(MainForm form) {
        return form.getSupportFragmentManager().findFragmentById(R.id.right_container);
    }

    /**
     * Long-presses the row at the position, which starts the selection mode of the list.
     */
    public static void longPress(Activity activity, ListView list, int position) {
        // The row must be on screen: getChildAt counts from the first visible row and gives null
        // for rows outside it.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        idle(activity);
    }

    /**
     * Taps the row at the position, which ticks it while the selection mode runs.
     */
    public static void tap(Activity activity, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle(activity);
    }

    /**
     * Taps the item of the running selection mode, which must be enabled.
     */
    public static void clickActionItem(MainForm form, int id) {
        // Null unless a selection mode is running.
        ActionMode mode = form.getActionMode();
        MenuItem item = mode.getMenu().findItem(id);
        // A user cannot tap a disabled item, and calling the callback directly would bypass that,
        // so the check is made here.
        if (!item.isEnabled()) {
            throw new AssertionError("The item " + item.getTitle() + " is disabled");
        }
        ((ActionMode.Callback) rightPaneOrPage(form)).onActionItemClicked(mode, item);
        idle(form);
    }

    private static Fragment rightPaneOrPage(MainForm form) {
        // While the right drawer is open the selection mode belongs to its pane, otherwise to the
        // current page.
        return form.drawerLayout.isDrawerOpen(Gravity.RIGHT) ? rightPane(form) : form.getCurrentFragment();
    }

    /**
     * Selects the row as a user does (long press, then a tap that ticks it) and taps the item of
     * the selection mode.
     */
    public static void actOnRow(MainForm form, ListView list, int position, int itemId) {
        // The order matters: the long press starts the mode, then the tap ticks the row before the
        // item is used.
        longPress(form, list, position);
        tap(form, list, position);
        clickActionItem(form, itemId);
    }

    /**
     * Taps the button of the dialog on top (DialogInterface.BUTTON_POSITIVE and the others).
     */
    public static void clickDialogButton(Activity activity, int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(activity);
    }

    /**
     * Taps the button of the dialog on top and turns the screen before the main thread runs on, as
     * a user who turns the device at once does.
     */
    public static void clickDialogButtonAndTurn(Activity activity, int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Recreates before idling, so work the click posted runs only after the turn.
        activity.recreate();
        idle(activity);
    }

    /**
     * Types the text into the first field of the dialog on top.
     */
    public static void typeInDialog(String text) {
        // Fills the first field in depth-first order; a dialog without one fails here with a
        // NullPointerException.
        firstField(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
    }

    private static EditText firstField(View view) {
        // Depth-first, returning null when no EditText lies under the view.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = firstField(((ViewGroup) view).getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The texts shown under the view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Buttons and fields are TextViews too, so their texts are included; other views add
        // nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The texts of every row of the list, as its adapter shows them, scrolled into view or not.
     */
    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        // getView with no view to recycle builds each row, including rows scrolled out of view.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            texts.addAll(texts(list.getAdapter().getView(position, null, list)));
        }
        return texts;
    }

    /**
     * Taps the row of the list whose id is given.
     */
    public static void clickRowWithId(Activity activity, ListView list, long id) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // Taps the first row whose id matches.
            if (list.getAdapter().getItemId(position) == id) {
                shadowOf(list).performItemClick(position);
                idle(activity);
                return;
            }
        }
        // Fails the test when no row has the id.
        throw new AssertionError("No row with id " + id);
    }
}
