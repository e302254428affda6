/*
 * Section header item; SettingsAdapter gives it view type 2 and disables it.
 */
package unnamed;

import android.content.Context;

public class HeaderItem extends ListItem {
    public HeaderItem(Context context, int id, int iconRes, int labelRes) {
        super(context, id, iconRes, labelRes, -1);
    }
}
