/*
 * Runnable posted by updateDistanceLimits that shows the distance range text and the car's
 * quantity and distance unit names in the owner's views on the UI thread.
 */
package unnamed;

class MinDistanceUpdater implements Runnable {

    private final String minDistanceText;
    private final String quantityText;
    private final String distanceText;
    final AddFuelFragment owner;

    MinDistanceUpdater(AddFuelFragment owner, String minDistanceText, String quantityText, String distanceText) {
        this.owner = owner;
        this.minDistanceText = minDistanceText;
        this.quantityText = quantityText;
        this.distanceText = distanceText;
    }

    @Override
    public void run() {
        owner.minDistanceView.setText(minDistanceText);
        owner.quantityIndicator.setText(quantityText);
        owner.distanceIndicator.setText(distanceText);
    }
}
