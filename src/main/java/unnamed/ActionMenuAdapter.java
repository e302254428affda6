/*
 * Builds the fixed menu for ActionMenuFragment: two headers and five action rows. Ids run 0 to 6
 * in display order, and the fragment's click switch depends on those ids.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;

public class ActionMenuAdapter extends SettingsAdapter {

	public ActionMenuAdapter(Context ctx) {
		super(ctx);
		add(new HeaderItem(ctx, 0, 0, R.string.chooseaction));
		add(new AdsLockedItem(ctx, 1, R.drawable.ic_action_fuel, R.string.addfuel, -1));
		add(new AdsLockedItem(ctx, 2, R.drawable.ic_action_services, R.string.addservice, -1));
		add(new AdsLockedItem(ctx, 3, R.drawable.ic_action_home, R.string.openapp, -1));
		add(new HeaderItem(ctx, 4, 0, R.string.properties));
		add(new AdsLockedItem(ctx, 5, R.drawable.ic_action_widget, R.string.widgetpreferences, -1));
		// Only this row is a plain ListItem; every other action row is an AdsLockedItem.
		add(new ListItem(ctx, 6, R.drawable.ic_action_cancel, R.string.close, -1));
	}
}
