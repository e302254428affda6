package psv.apps.carsmanager.core.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.forms.widget.CarsWidgetProvider;

import unnamed.DateFormatter;
import unnamed.DatePickerClickListener;
import unnamed.EmptySpinnerTouchListener;
import unnamed.ThreadSafeDateFormat;
import unnamed.TypefaceUtil;

/**
 * Shared helpers: unit settings, number and date formats, the ad-free check and small view tools.
 */
public final class Utils {

    /**
     * The separate package whose presence makes this the full, ad-free version.
     */
    private static final String AD_FREE_PACKAGE = "psv.apps.carsmanadsfree";

    /**
     * The international mile.
     */
    private static final double KM_PER_MILE = 1.609344;

    public static final View.OnTouchListener spinnerTouchListener = new EmptySpinnerTouchListener();
    public static final View.OnClickListener dateFieldClickListener = new DatePickerClickListener();

    /**
     * Dates are stored as text that SQLite can parse and that sorts by time.
     */
    private static final ThreadSafeDateFormat dbDateFormat = new ThreadSafeDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final ThreadSafeDateFormat dbDayFormat = new ThreadSafeDateFormat("yyyy-MM-dd");
    private static final ThreadSafeDateFormat timestampFormat = new ThreadSafeDateFormat("yyyyMMdd_HHmmss");
    private static final DateFormatter dateFormatter = new DateFormatter(DateFormat.MEDIUM);

    private static Context alContext;
    /**
     * Kept together with the application context it was checked for. A different one makes getAl
     * check again.
     */
    private static boolean al;

    private Utils() {
    }

    /**
     * Checks whether the ad-free package is installed and keeps the answer for this process.
     */
    public static void al(Context context) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(AD_FREE_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        al = installed;
        alContext = context.getApplicationContext();
    }

    /**
     * The kept answer of al; the check runs first when this process has not made it yet.
     */
    public static boolean getAl(Context context) {
        // Compared by identity. alContext starts null, so the first call makes the check.
        if (alContext != context.getApplicationContext()) {
            al(context);
        }
        return al;
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        // commit, not apply, so the value is written before this returns.
        preferences(context).edit().putInt(key, value).commit();
    }

    public static int getDefaultCurrency(Context context) {
        // The stored value is an index into the unit arrays below, where 0 is the first entry.
        return preferences(context).getInt("DefaultCurrency", 0);
    }

    public static void setDefaultCurrency(Context context, int value) {
        putInt(context, "DefaultCurrency", value);
    }

    public static int getDefaultDistanceReport(Context context) {
        return preferences(context).getInt("DefaultDistanceReport", 0);
    }

    public static void setDefaultDistanceReport(Context context, int value) {
        putInt(context, "DefaultDistanceReport", value);
    }

    public static int getDefaultQuantReport(Context context) {
        return preferences(context).getInt("DefaultQuantReport", 0);
    }

    public static void setDefaultQuantReport(Context context, int value) {
        putInt(context, "DefaultQuantReport", value);
    }

    public static int getDefaultConsReport(Context context) {
        return preferences(context).getInt("DefaultConsReport", 0);
    }

    public static void setDefaultConsReport(Context context, int value) {
        putInt(context, "DefaultConsReport", value);
    }

    private static String arrayItem(Context context, int array, int index) {
        // An index outside the array throws, so each setting must hold a valid index for its
        // array.
        return context.getResources().getStringArray(array)[index];
    }

    public static String getCurrencyUnit(Context context) {
        return arrayItem(context, R.array.currensyunitlist, getDefaultCurrency(context));
    }

    /**
     * The short currency label shown beside amounts.
     */
    public static String getCurrencyUnitViewName(Context context) {
        return arrayItem(context, R.array.currencyunitlistview, getDefaultCurrency(context));
    }

    public static String getDistanceUnit(Context context) {
        return arrayItem(context, R.array.distanceunitlistview, getDefaultDistanceReport(context));
    }

    public static String getQuantityUnit(Context context) {
        return arrayItem(context, R.array.quantityunitlist, getDefaultQuantReport(context));
    }

    public static String getFuelUnit(Context context) {
        return arrayItem(context, R.array.reportfuelexpunitlist, getDefaultConsReport(context));
    }

    /**
     * Consumption from a quantity and a distance already in the units of consUnits: 0 and 2 give
     * quantity per 100 km or mi, 1 and 3 km or mi per unit of quantity; 0 when either is not
     * positive.
     */
    public static double convertConsumptionSimple(int consUnits, double quantity, double distance) {
        if (quantity <= 0 || distance <= 0) {
            return 0;
        }
        // 40 of quantity over 500 gives 8 per 100 with unit 0, or 12.5 per unit of quantity with
        // unit 1.
        return consUnits == 1 || consUnits == 3 ? distance / quantity : quantity * 100 / distance;
    }

    /**
     * As convertConsumptionSimple, with the distance first converted from the car's unit (0 km,
     * 1 mi) to the one consUnits is in (0 and 1 km, 2 and 3 mi).
     */
    public static double convertConsumption(int consUnits, int distanceUnits, double quantity, double distance) {
        // wanted uses the same code as distanceUnits, 0 for km and 1 for mi. 100 mi with consUnits
        // 0 becomes 160.9344 km.
        int wanted = consUnits >= 2 ? 1 : 0;
        if (distanceUnits != wanted) {
            distance = wanted == 1 ? distance / KM_PER_MILE : distance * KM_PER_MILE;
        }
        return convertConsumptionSimple(consUnits, quantity, distance);
    }

    /**
     * A number for display, with grouping and at most two decimals.
     */
    public static String formatDecimal(double value) {
        // A new format on every call, since DecimalFormat is not thread-safe. The separators
        // follow the default locale, so Double.valueOf may not read this back.
        return new DecimalFormat("#,##0.##").format(value);
    }

    /**
     * A number for edit boxes and files: no grouping, '.' as separator and at most two decimals,
     * so Double.valueOf reads it back.
     */
    public static String formatDecimalNoGrouping(double value) {
        // 1234.567 gives "1234.57".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Whether the text of an edit box reads as a number with Double.valueOf; empty text and a lone
     * "." do not.
     */
    public static boolean isNumber(CharSequence text) {
        try {
            // Double.valueOf also accepts surrounding spaces, exponents such as "1e3", "NaN" and
            // "Infinity".
            Double.valueOf(text.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The date as the user reads it, in the device's locale.
     */
    public static String formatDate(Date date) {
        return dateFormatter.format(date);
    }

    /**
     * Reads a date written by formatDate; text that is not a date gives today.
     */
    public static Date parseDate(String text) {
        try {
            // Trimmed, so spaces around the date are ignored.
            return dateFormatter.parse(text.trim());
        } catch (ParseException e) {
            return startOfToday().getTime();
        }
    }

    /**
     * The stored form of the start of the date's day.
     */
    public static String formatDayStart(Date date) {
        // Midnight in the stored form, such as "2014-05-10 00:00:00". It keeps dbDateFormat's
        // layout, so stored values still compare as text.
        return dbDayFormat.formatDate(date) + " 00:00:00";
    }

    /**
     * The stored form of a date and time.
     */
    public static String formatDbDate(Date date) {
        return dbDateFormat.formatDate(date);
    }

    /**
     * The start of the day of a stored date; text that is not a date gives today.
     */
    public static Date parseDayStart(String text) {
        try {
            return dbDayFormat.parseDate(text);
        } catch (ParseException e) {
            return startOfToday().getTime();
        }
    }

    /**
     * A date and time that can be part of a file name.
     */
    public static String formatTimestamp(Date date) {
        return timestampFormat.formatDate(date);
    }

    /**
     * "201405" with the month names from January gives "May 2014".
     */
    public static String formatMonthYear(String yearMonth, String[] monthNames) {
        // Expects "yyyyMM". Shorter text throws, and monthNames[0] must be January.
        int month = Integer.parseInt(yearMonth.substring(4, 6));
        return monthNames[month - 1] + " " + yearMonth.substring(0, 4);
    }

    public static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * Names are stored with single quotes doubled, so they can sit in a quoted SQL literal.
     */
    public static String escapeQuotes(String text) {
        // "it's" becomes "it''s".
        return text.replace("'", "''");
    }

    public static String unescapeQuotes(String text) {
        // null gives "", so the result can be shown directly.
        return text == null ? "" : text.replace("''", "'");
    }

    /**
     * Text read from a backup file; backups hold plain text.
     */
    public static String decodeText(String text) {
        return text;
    }

    public static int spToPx(int sp, Context context) {
        // The pixel value is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The digital-style font of the list date blocks.
     */
    public static Typeface loadElectronFont(Context context) {
        return TypefaceUtil.loadTypeface(context, "electron.ttf");
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Asks the home-screen widgets to show the changed data.
     */
    public static void sendWidgetUpdate(Context context) {
        ComponentName provider = new ComponentName(context, CarsWidgetProvider.class);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The explicit component means only this app's widget provider gets the broadcast.
        update.setComponent(provider);
        // The ids of every placed widget of this provider, so all of them are redrawn through
        // onUpdate.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context).getAppWidgetIds(provider));
        context.sendBroadcast(update);
    }
}
