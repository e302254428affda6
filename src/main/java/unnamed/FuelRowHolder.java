package unnamed;

import android.widget.TextView;

/**
 * Caches the views of one fill-up row or month separator.
 */
class FuelRowHolder {
    /**
     * One holder serves both row kinds, so the fields of the other kind may stay null.
     */
    TextView carView;
    TextView dayView;
    TextView monthView;
    TextView yearView;
    TextView distanceView;
    TextView distanceUnitView;
    TextView distanceDiffView;
    TextView sumView;
    TextView currencyView;
    TextView quantityView;
    TextView quantityUnitView;
    TextView fuelTypeView;
    TextView separatorView;
}
