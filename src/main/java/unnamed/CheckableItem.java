/*
 * A list item that also holds a checked flag; SettingsAdapter gives these items view type 1 and
 * copies the flag into the row's checkbox.
 */
package unnamed;

import android.content.Context;

public class CheckableItem extends ListItem {
    private boolean checked = false;

    public CheckableItem(Context context, int id, int iconRes, int labelRes, int summaryRes, boolean checked) {
        super(context, id, iconRes, labelRes, summaryRes);
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
