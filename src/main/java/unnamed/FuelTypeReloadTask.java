/*
 * Runnable that recomputes the owning form's distance limits, started on a new thread by
 * FuelTypeSelectedListener.
 */
package unnamed;

class FuelTypeReloadTask implements Runnable {

    final FuelTypeSelectedListener owner;

    FuelTypeReloadTask(FuelTypeSelectedListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.updateDistanceLimits();
    }
}
