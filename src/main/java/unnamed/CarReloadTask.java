/*
 * Runnable that recomputes the owning form's distance limits, started on a new thread by
 * CarSelectedListener.
 */
package unnamed;

class CarReloadTask implements Runnable {

    final CarSelectedListener owner;

    CarReloadTask(CarSelectedListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.updateDistanceLimits();
    }
}
