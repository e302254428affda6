/*
 * Holds the label and checkbox views of one group row; GroupAdapter stores it in the row's tag to
 * skip repeated lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupViewHolder {
    TextView nameView;
    CheckBox checkBox;
}
