/*
 * A list item whose summary is its own text only when Utils.getAl returns true for the context;
 * otherwise it shows the reqadsfree string resource.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class AdsLockedItem extends ListItem {

    public AdsLockedItem(Context context, int id, int iconRes, int labelRes, int summaryRes) {
        super(context, id, iconRes, labelRes, summaryRes);
    }

    @Override
    public String getSummary() {
        return Utils.getAl(context) ? super.getSummary() : context.getString(R.string.reqadsfree);
    }
}
