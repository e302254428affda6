/*
 * Checks service reminders under Robolectric: services with NOTIFY columns are inserted directly
 * or saved through the form, and the app schedules a repeating alarm in the shadow AlarmManager.
 * fireAlarm runs NotificationService on that alarm's intent and reads what the shadow
 * NotificationManager holds. A notification's content intent starts an activity whose dialog turns
 * the reminder off or keeps it. App.installAdFree comes first, since without it nothing is
 * scheduled or posted.
 */
package psv.apps.carsmanager.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.carsmanager.App.clickMenuItem;
import static psv.apps.carsmanager.App.type;
import static psv.apps.carsmanager.Rows.insertCar;
import static psv.apps.carsmanager.Rows.insertFuel;
import static psv.apps.carsmanager.Rows.insertType;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import psv.apps.carsmanager.App;
import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.services.notification.NotificationService;

import unnamed.ServicesTable;

/**
 * Service reminders: the alarm, the notifications of due services and their dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Writes the service columns directly, with notification on and type 1 paired with a due date;
     * the service itself sits at 1,200 km.
     */
    private long insertDateReminder(long car, Calendar due) {
        ContentValues v = new ContentValues();
        v.put("CAR_ID", car);
        v.put("DATE", "2026-01-10 00:00:00");
        v.put("DISTANCE", 1200);
        v.put("COST", 80);
        v.put("NOTIFY_ENABLED", 1);
        v.put("NOTIFY_TYPE", 1);
        v.put("NOTIFY_DATE", Utils.formatDbDate(due.getTime()));
        return ContentUris.parseId(resolver.insert(ServicesTable.contentUri, v));
    }

    private static Calendar daysFromToday(int days) {
        // Midnight of today moved by the given days, so -1 is the start of yesterday.
        Calendar day = Utils.startOfToday();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /**
     * Fires the scheduled alarm as Android would and returns the texts of the notifications.
     */
    private List<String> fireAlarm() {
        // Takes the PendingIntent of the next scheduled alarm and its saved intent, then runs
        // handleIntent synchronously; with no alarm scheduled this throws.
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildIntentService(NotificationService.class, alarm).create().handleIntent();
        List<String> texts = new ArrayList<String>();
        // Texts come from every notification the shadow manager holds, in its order; the test
        // reads the date reminder at 0 and the distance one at 1.
        for (Notification notification : notifications()) {
            texts.add(shadowOf(notification).getContentText().toString());
        }
        return texts;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private int notifyEnabled(long service) {
        // The cursor is taken to hold the row; the flag is 1 while the reminder is on and 0 once
        // dismissed.
        Cursor c = resolver.query(ContentUris.withAppendedId(ServicesTable.contentUri, service), null, null, null, null);
        c.moveToFirst();
        int enabled = c.getInt(c.getColumnIndex("NOTIFY_ENABLED"));
        c.close();
        return enabled;
    }

    @Test
    public void dueServicesAreNotifiedAndTheNotificationOpensTheirDialog() throws Exception {
        App.installAdFree();
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        // The last fill-up puts the odometer at 1,500 km, which the distance reminders are
        // measured against.
        insertFuel(resolver, golf, insertType(resolver, "A95", 50), "2026-01-20 00:00:00", 1500, 30, 1500);
        // Due yesterday, so it is notified; the one 30 days ahead is not.
        long byDate = insertDateReminder(golf, daysFromToday(-1));
        insertDateReminder(golf, daysFromToday(30));

        MainForm form = App.launch();
        // Launching schedules the alarm from the start of today, repeating every half day.
        assertEquals(Utils.startOfToday().getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);

        // Two reminders by distance, through the form: due at 1,500 km (the last fill-up) and at 1,900 km
        for (String interval : new String[]{"100", "500"}) {
            clickMenuItem(form, R.string.newservice);
            // With the licence, the notice that reminders need it stays hidden.
            assertEquals(View.GONE, form.findViewById(R.id.notificAdFreeReq).getVisibility());
            // The service odometer plus the interval gives the due odometer, so only the 100 km
            // interval is reached.
            type(form, R.id.ServiceDistanceTextBox, "1400");
            type(form, R.id.ServiceCostTextBox, "300");
            ((CheckBox) form.findViewById(R.id.serviceNotifyCheckBox)).setChecked(true);
            type(form, R.id.serviceNotifyDistanceEditText, interval);
            clickMenuItem(form, R.string.save);
        }

        // One notification per due reminder, the date one first; the 30-day and 1,900 km reminders
        // post nothing.
        assertEquals(List.of("Service due: " + Utils.formatDate(daysFromToday(-1).getTime()), "Service due: 1,500 km"),
                fireAlarm());

        // The notification opens the service's dialog: Dismiss turns the reminder off
        Notification byDistance = notifications().get(1);
        // App.start runs the content intent's saved intent, whose activity shows the dialog with
        // message, car and type.
        Activity dialogHost = App.start(shadowOf(byDistance.contentIntent).getSavedIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Info", "Service due: 1,500 km", "VW Golf", "Maintenance"),
                App.texts(dialog.getWindow().getDecorView()).subList(0, 4));
        App.clickDialogButton(dialogHost, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogHost.isFinishing());
        // The service id travels as the long extra ID, -1 if absent.
        long dismissed = shadowOf(byDistance.contentIntent).getSavedIntent().getLongExtra("ID", -1);
        assertEquals(0, notifyEnabled(dismissed));

        // Snooze keeps it
        dialogHost = App.start(shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        // Index 0 held the date reminder, byDate, whose flag stays 1 after the negative button.
        App.clickDialogButton(dialogHost, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogHost.isFinishing());
        assertEquals(1, notifyEnabled(byDate));
    }

    @Test
    public void bootSchedulesTheAlarm() {
        App.installAdFree();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs, so it is idled before the
        // alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutTheLicenceNothingIsScheduledOrNotified() throws Exception {
        // No installAdFree here: boot and launch schedule nothing, running the service by hand
        // posts nothing, and the service form shows the notice with its checkbox disabled.
        long golf = insertCar(resolver, "VW", "Golf", 1000);
        insertDateReminder(golf, daysFromToday(-1));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MainForm form = App.launch();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        Robolectric.buildIntentService(NotificationService.class, new Intent(context, NotificationService.class))
                .create().handleIntent();
        assertTrue(notifications().isEmpty());

        clickMenuItem(form, R.string.newservice);
        assertEquals(View.VISIBLE, form.findViewById(R.id.notificAdFreeReq).getVisibility());
        assertFalse(form.findViewById(R.id.serviceNotifyCheckBox).isEnabled());
    }
}
