/*
 * Schedules the service-notification checks. On any broadcast it receives, it calls
 * scheduleNotifications, but only when Utils.getAl returns true. That method sets a repeating
 * wake-up alarm that starts NotificationService every half day, beginning at Utils.startOfToday().
 */
package psv.apps.carsmanager.forms.services.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import psv.apps.carsmanager.core.utils.Utils;

public class NotificationReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		if(Utils.getAl(context)) NotificationReciever.scheduleNotifications(context);
	}
	
 	public static void scheduleNotifications(Context ctx) {
		Log.i("CarsManager","CarsManagerScheduler Started");
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        
        Intent i = new Intent(ctx, NotificationService.class);
        // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier PendingIntent for
        // this service, so calling this again does not pile up schedules.
        PendingIntent pi = PendingIntent.getService(ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, Utils.startOfToday().getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pi);
    }
 }
