package unnamed;

import android.widget.TextView;

/**
 * Caches the views of one service row or month separator.
 */
class ServiceRowHolder {
    /**
     * One holder serves both row kinds, so the fields of the other kind may stay null.
     */
    TextView dateField;
    TextView monthField;
    TextView yearField;
    TextView carField;
    TextView distanceField;
    TextView distPropField;
    TextView costField;
    TextView currPropField;
    TextView commentField;
    TextView typeField;
    TextView nameField;
}
