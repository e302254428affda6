/*
 * Checks services with notifications enabled and posts a notification for each one that is due.
 * Distance-type services compare the car's highest recorded fuel distance with the service
 * distance plus its notify distance. Date-type services fire once the notify date has been
 * reached. Each notification uses the service row id as its id, and tapping it opens
 * NotificationActivity with that id. The check is skipped when Utils.getAl returns false.
 */
package psv.apps.carsmanager.forms.services.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.FuelsTable;
import unnamed.ServicesTable;

public class NotificationService extends IntentService {
	public NotificationService() {
		super("CarsManNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(!Utils.getAl(this)) return;
		Cursor c = getContentResolver().query(ServicesTable.contentUri, null, "NOTIFY_ENABLED=1", null, null);
		if (c.moveToFirst()) {
			do {
				// Types other than 0 and 1 are skipped.
				switch (c.getInt(c.getColumnIndex("NOTIFY_TYPE"))) {
					// notify by distance
					case 0:
						// Due distance is the distance at service time plus the interval; e.g.
						// 10000 + 5000 gives 15000, and a fuel maximum of 15000 or more triggers
						// the notice.
						double dueDistance = c.getDouble(c.getColumnIndex("DISTANCE"))
								+ c.getDouble(c.getColumnIndex("NOTIFY_DISTANCE"));
								Cursor fuelCursor = getContentResolver().query(
										FuelsTable.maxDistanceUri,
										new String[] { "MAX(DISTANCE)" },
										"CAR_ID = " + c.getInt(c.getColumnIndex("CAR_ID")), 
										null, null);
								// A car with no fuel records gives a NULL maximum and is never
								// notified.
								if (fuelCursor.moveToFirst() && !fuelCursor.isNull(fuelCursor.getColumnIndex("MAX(DISTANCE)"))) {
									if (fuelCursor.getDouble(fuelCursor.getColumnIndex("MAX(DISTANCE)")) >= dueDistance) {
										showNotification(
												c.getInt(c.getColumnIndex("_id")),
												getString(R.string.notifytitle) + " "
														+ Utils.formatDecimal(dueDistance) + " "
														+ getResources().getStringArray(R.array.distanceunitlistview)[c.getInt(c.getColumnIndex("DIST_PARAM"))]);
									}
								}
								fuelCursor.close();
						break;
					// notify by date
					case 1:
						Date now = Calendar.getInstance().getTime();
						Date notifyDate = Utils.parseDayStart(c.getString(c.getColumnIndex("NOTIFY_DATE")));
						// Fires on or after the stored day start, so the notice repeats on every
						// later check until notification is turned off.
						if (now.after(notifyDate) || now.equals(notifyDate)) {
							showNotification(
									c.getInt(c.getColumnIndex("_id")),
									getString(R.string.notifytitle) + " "
											+ Utils.formatDate(notifyDate));
						}
						break;
				}
			} while (c.moveToNext());
		}
		c.close();
	}
	/**
	 * Uses servId both as the notification id and as the PendingIntent request code, so each
	 * service keeps its own notification and tap intent. A repeat notice for the same service
	 * replaces the earlier one.
	 */
	private void showNotification(int servId, String title) {
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.notify_icon);
		nb.setAutoCancel(true);
		nb.setContentTitle(getString(R.string.app_name));
		nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		nb.setWhen(System.currentTimeMillis());
		nb.setTicker(title);
		nb.setContentText(title);

		Intent activityIntent = new Intent(this, NotificationActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Stored as a long because NotificationActivity reads it with getLong, which would give
		// the -1 default for an int extra.
		activityIntent.putExtra("ID", (long)servId);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
		// request code.
		PendingIntent startIntent = PendingIntent.getActivity(this, servId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setContentIntent(startIntent);
		
		mgr.notify(servId, nb.build());
	}
}
