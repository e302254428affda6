/*
 * Dispatches taps on the left navigation list by item id. Most ids put a management fragment into
 * R.id.right_container and fall through to the shared ending, which sets skipNavigationRestore,
 * closes the left drawer and opens the right one. Ids that show a unit or currency picker, the
 * clear-data dialog or an external intent return early and leave the drawers as they are. Id 13
 * closes the left drawer without opening the right one. Ids 5, 7 and 12, and any unlisted id, skip
 * the replace and go straight to the shared ending.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.MainForm;

public class NavigationItemClickListener implements  AdapterView.OnItemClickListener {
    final MainForm activity;

    public NavigationItemClickListener(MainForm activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The switch uses the row id, not its position, so list order can change without changing
        // what each row opens.
        switch ((int) id) {
            case 1:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, CarListFragment.newInstance())
                        .commit();
                break;
            case 2:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, FuelTypesListFragment.newInstance())
                        .commit();
                break;
            case 3:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, ServiceTypeListFragment.newInstance())
                        .commit();
                break;
            case 4:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, ReportSaveListFragment.newInstance())
                        .commit();
                break;
            case 5:
                break;
            case 6:
                // Each picker opens preselected at the stored index. Its listener saves the choice
                // and refreshes both the list and the page, and the drawer stays open because of
                // the return.
                activity.showChoiceDialog(R.string.currencies, R.array.currensyunitlist,
                        Utils.getDefaultCurrency(activity),
                        new CurrencyPickListener(this, parent));
                return;
            case 7:
                break;
            case 8:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, new ExportImportFragment())
                        .commit();
                break;
            case 9:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, new DropboxFragment())
                        .commit();
                break;
            case 10:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, ReportFragment.newInstance())
                        .commit();
                break;
            case 11:
                // Returns early, so the clear-data dialog appears over the open drawer.
                activity.showClearDataDialog();
                return;
            case 12:
                break;
            case 13:
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.right_container, WidgetPropertiesFragment.newInstance())
                        .commit();
                // Set before closing, so onDrawerClosed leaves tabs hidden and the page menu off
                // for this one close; the right drawer is not opened.
                activity.skipNavigationRestore = true;
                activity.closeDrawer(Gravity.START);
                return;
            case 14:
                Intent share = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing as a URL through ACTION_VIEW.
                share.setData(Uri.parse("https://play.google.com/store/apps/details?id=psv.apps.carsmanadsfree"));
                activity.startActivity(share);
                return;
            case 15:
                activity.showChoiceDialog(R.string.fuelexpunit, R.array.reportfuelexpunitlist,
                        Utils.getDefaultConsReport(activity),
                        new FuelUnitPickListener(this, parent));
                return;
            case 16:
                activity.showChoiceDialog(R.string.quantityunit, R.array.quantityunitlist,
                        Utils.getDefaultQuantReport(activity),
                        new QuantityUnitPickListener(this, parent));
                return;
            case 17:
                activity.showChoiceDialog(R.string.distanceunit, R.array.distanceunitlistview,
                        Utils.getDefaultDistanceReport(activity),
                        new DistanceUnitPickListener(this, parent));
                return;
            case 18:
                Intent mail = new Intent(Intent.ACTION_SEND);
                // The recipient list holds the address from R.string.emailval plus an empty
                // string. Subject and body start blank, and createChooser lets the user pick the
                // mail app.
                mail.putExtra(Intent.EXTRA_EMAIL  , new String[]{activity.getString(R.string.emailval), ""});
                mail.putExtra(Intent.EXTRA_SUBJECT, "");
                mail.putExtra(Intent.EXTRA_TEXT   , "");
                mail.setType("text/plain");
                activity.startActivity(Intent.createChooser(mail, "Send mail..."));
                return;
        }
        // Set before the close, so onDrawerClosed for the left drawer skips restoring tabs; the
        // right drawer then shows the fragment placed above.
        activity.skipNavigationRestore = true;
        activity.closeDrawer(Gravity.START);
        activity.openDrawer(Gravity.RIGHT);
    }
}
