/*
 * Holds one report row's views; ReportCursorAdapter stores it as the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ReportRowHolder {
    TextView dimensionView;
    TextView sumView;
    TextView quantityView;
    TextView distExpView;
    View signedView;
}
