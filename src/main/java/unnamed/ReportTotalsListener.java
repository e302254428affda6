package unnamed;

/**
 * Listener interface to inform about total values when cursor data changes
 */
public interface ReportTotalsListener {
    /**
     * Receives the summed sum and quantity of the top-level rows.
     */
    public void onTotalsChanged(double sum, double quantity);
}
