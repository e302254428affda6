/*
 * Builds the fixed preferences list from plain items, section headers and ad-locked items, each
 * with a numeric id that getItemId returns. The item order defines the sections on screen.
 * configureItem then replaces the summaries of a few ids with current unit and currency settings,
 * or with app and developer info, each time a row is drawn.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class PreferencesAdapter extends SettingsAdapter {
    /**
     * Becomes the first line of the info item's summary, built in configureItem.
     */
    private String appInfo;

    public PreferencesAdapter(Context context, String appInfo) {
        super(context);
        this.appInfo = appInfo;

        // The purchase item appears only when Utils.getAl is false, which shifts every later
        // position by one. The ids returned by getItemId stay the same either way.
        if (!Utils.getAl(context)) {
            add(new ListItem(context, 14, R.drawable.ic_action_good, R.string.buyadfree, R.string.adsfreesummary));
        }
        add(new HeaderItem(context, 0, 0, R.string.dictionary));
        add(new ListItem(context, 1, R.drawable.ic_action_car, R.string.cars, -1));
        add(new ListItem(context, 2, R.drawable.ic_action_fuel, R.string.fueltypes, -1));
        add(new ListItem(context, 3, R.drawable.ic_action_services, R.string.servicetypes, -1));
        add(new ListItem(context, 4, R.drawable.ic_action_reports, R.string.reports, -1));

        add(new HeaderItem(context, 5, 0, R.string.units));
        add(new ListItem(context, 6, R.drawable.ic_action_currency, R.string.currensy, -1));

        add(new HeaderItem(context, 18, 0, R.string.report_prefs));
        add(new ListItem(context, 17, R.drawable.ic_action_distance, R.string.dist_in_report, -1));
        add(new ListItem(context, 16, R.drawable.ic_action_drop, R.string.quant_in_report, -1));
        add(new ListItem(context, 15, R.drawable.ic_action_billing, R.string.cons_in_report, -1));

        add(new HeaderItem(context, 7, 0, R.string.database));
        add(new ListItem(context, 8, R.drawable.ic_action_import_export, R.string.export_import, R.string.eximsummary));
        // An AdsLockedItem shows the reqadsfree summary and is greyed out and disabled by
        // SettingsAdapter until Utils.getAl returns true.
        add(new AdsLockedItem(context, 9, R.drawable.ic_action_dropbox, R.string.dropbox, R.string.dropboxsummary));
        add(new AdsLockedItem(context, 10, R.drawable.ic_action_excel, R.string.exporttoexcel, R.string.exporttoexcelsumm));
        add(new ListItem(context, 11, R.drawable.ic_action_basket, R.string.cleandatabase, R.string.cleandbsummary));

        add(new HeaderItem(context, 12, 0, R.string.widget));
        add(new AdsLockedItem(context, 13, R.drawable.ic_action_widget, R.string.widgetpreferences, R.string.choosecar));
        add(new ListItem(context, 18, R.drawable.ic_action_info, R.string.info, -1));
    }

    @Override
    protected void configureItem(int viewType, ListItem item, RowHolder holder) {
        // SettingsAdapter calls this before the row's texts are set, so these summaries always
        // show the current settings. Ids not listed here keep their static summary. Case 18 builds
        // three lines: appInfo, then the developer label and value, then the email label and
        // value.
        switch (item.getId()) {
            case 15:
                item.setSummary(Utils.getFuelUnit(getContext()));
                break;
            case 6:
                item.setSummary(Utils.getCurrencyUnit(getContext()));
                break;
            case 17:
                item.setSummary(Utils.getDistanceUnit(getContext()));
                break;
            case 18:
                item.setSummary(appInfo + "\n" +
                        getContext().getString(R.string.developer) + " " + getContext().getString(R.string.developerval) + "\n" +
                        getContext().getString(R.string.email) + " " + getContext().getString(R.string.emailval));
                break;
            case 16:
                item.setSummary(Utils.getQuantityUnit(getContext()));
                break;
        }
    }
}
