/*
 * Fills the home-screen widgets with the car and fuel type whose ids are kept in the widget's own
 * preferences. Each name is looked up by id through the content provider. A tap on the widget
 * opens ActionMenuActivity. Utils.sendWidgetUpdate sends the update broadcast that leads here
 * after the data changes.
 */
package psv.apps.carsmanager.forms.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

import unnamed.CarsTable;
import unnamed.TypesTable;

/**
 * The home-screen widget: it shows the car and fuel type chosen in the widget settings, and a tap
 * opens the action menu.
 */
public class CarsWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences prefs = context.getSharedPreferences("psv.apps.carsmanwidgetprefs", Context.MODE_PRIVATE);
        // A missing key gives -1, so name returns "" and the car label falls back to the choosecar
        // string. A found car shows MADE and MODEL joined by a space.
        String car = name(context, CarsTable.contentUri, prefs.getLong("widgetCarId", -1L), "MADE", "MODEL");
        String fuelType = name(context, TypesTable.contentUri, fuelTypeId(prefs), "NAME");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.widgetCar, car.length() > 0 ? car : context.getString(R.string.choosecar));
        views.setTextViewText(R.id.widgetFuelType, fuelType);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across all updates.
        views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0,
                new Intent(context, ActionMenuActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // One RemoteViews goes to every id passed in, so all instances show the same car and fuel
        // type.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * The fuel type id, which older settings kept as an int.
     */
    private static long fuelTypeId(SharedPreferences prefs) {
        // getLong throws ClassCastException when the stored value is an Integer. The int is then
        // read and widened to long.
        try {
            return prefs.getLong("widgetFuelTypeId", -1L);
        } catch (ClassCastException e) {
            return prefs.getInt("widgetFuelTypeId", -1);
        }
    }

    /**
     * The row's columns joined by spaces, or "" when no row was chosen (-1) or it is gone.
     */
    private static String name(Context context, Uri table, long id, String... columns) {
        if (id < 0) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        // The id is appended to the table URI, which selects that single row. When the row is
        // gone, moveToFirst is false and the name stays "".
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(table, id), null, null, null, null);
        if (cursor.moveToFirst()) {
            for (String column : columns) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                // Stored names have their single quotes doubled, and unescapeQuotes turns them
                // back for display.
                name.append(Utils.unescapeQuotes(cursor.getString(cursor.getColumnIndex(column))));
            }
        }
        cursor.close();
        return name.toString();
    }
}
