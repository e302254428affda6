package psv.apps.carsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import psv.apps.carsmanager.forms.MainForm;

/**
 * Drives the app as Android would for the tests: the launcher's intent, the main thread's queue,
 * and the frames that move the drawers.
 */
public final class App {

    private App() {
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
     * Runs the main thread's queue while the loaders' threads finish, with the display frames that
     * move the drawers (the host draws no frames itself).
     */
    public static void idle(Activity activity) {
        for (int i = 0; i < 25; i++) {
            if (activity instanceof MainForm) {
                ((MainForm) activity).drawerLayout.computeScroll();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Taps the row of the list whose id is given.
     */
    public static void clickRowWithId(Activity activity, ListView list, long id) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (list.getAdapter().getItemId(position) == id) {
                shadowOf(list).performItemClick(position);
                idle(activity);
                return;
            }
        }
        throw new AssertionError("No row with id " + id);
    }
}
