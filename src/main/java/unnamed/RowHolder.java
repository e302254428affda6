/*
 * Caches one settings row's views. For header rows SettingsAdapter sets only label, so the other
 * fields stay null.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class RowHolder {
    public TextView label;
    public TextView summaryLabel;
    public ImageView icon;
    public CheckBox checkBox;

    protected RowHolder() {
    }
}
